/*
 * Screen height in pixels and dp-to-pixel conversion, both read from the context's display metrics
 * via ScreenUtils.
 */
package com.ixtavio.cmn.an.syssvc.display;

import android.content.Context;

/**
 * Hands on to ScreenUtils.
 */
public final class DisplayTool {

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
