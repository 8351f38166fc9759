/*
 * Sets a view's background through View.setBackground, passing the drawable on unchanged.
 */
package com.ixtavio.mobad.biz.ui.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
