/*
 * Screen width and dp-to-pixel conversion from display metrics; dip2px rounds, so 10 dp at density
 * 2.75 gives 28 px.
 */
package com.ixtavio.cmn.an.syssvc.win;

import android.content.Context;

import com.ixtavio.cmn.an.syssvc.display.ScreenUtils;

/**
 * Hands on to ScreenUtils.
 */
public final class WinMgrTool {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
