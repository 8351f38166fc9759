/*
 * Builds a vertical LinearLayout once, in the constructor, with two centred TextViews filled from
 * a BannerData's title and content. getView returns that same layout on every call.
 */
package com.ixtavio.mobad.biz.ui.widget.splash;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.mobad.biz.ui.data.BannerData;

/**
 * The splash's default bottom area: the title over the content, dark text on white, centred.
 */
public final class SplashBottomArea {

    private final LinearLayout view;

    public SplashBottomArea(Context context, BannerData data) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        // Views stack in the order they are added, so the 20sp 0xff222222 title sits above the
        // 14sp 0xff666666 content.
        view.addView(text(context, data.getTitle(), 20, 0xff222222));
        view.addView(text(context, data.getContent(), 14, 0xff666666));
    }

    private static TextView text(Context context, String s, float sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        // Sizes are given in sp, so the text follows the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public View getView() {
        return view;
    }
}
