package com.ixtavio.cmn.an.syssvc.display;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen figures from the display metrics. WinMgrTool and DisplayTool hand on to this class.
 */
public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Rounds dp × density to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The long side of the whole display over the short side, e.g. 2280 × 1080 gives 2.1111112
     * (19:9).
     */
    public static float getScreenRatio(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return (float) longSide / shortSide;
    }
}
