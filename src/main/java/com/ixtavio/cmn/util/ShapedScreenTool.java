package com.ixtavio.cmn.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

public final class ShapedScreenTool {

    /**
     * True when the display the activity's window is on has a cutout at its top and the view's
     * top edge, in screen coordinates, lies within the cutout's height. Before Android 10 there
     * is no display cutout to read, so this is false.
     */
    public static boolean isOnShapedTop(Activity activity, View view) {
        if (activity == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        if (cutout == null) {
            return false;
        }
        Rect top = cutout.getBoundingRectTop();
        if (top.isEmpty()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] >= top.top && location[1] < top.bottom;
    }
}
