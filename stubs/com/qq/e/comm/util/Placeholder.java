// Stand-in part of the GDT ad SDK: what its stand-in ads show instead of a real ad, a solid panel
// with the word "Ad" and a "Close" control, added to the given frame.
package com.qq.e.comm.util;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Placeholder {

    public static void fill(FrameLayout frame, View.OnClickListener onClick, View.OnClickListener onClose) {
        TextView ad = new TextView(frame.getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(63, 81, 181));
        ad.setOnClickListener(onClick);
        frame.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(frame.getContext());
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(onClose);
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }
}
