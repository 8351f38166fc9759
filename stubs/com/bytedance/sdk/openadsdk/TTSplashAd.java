// Stand-in for the Pangolin ad SDK's splash ad: its view is a plain "Ad" panel with a "Close"
// (skip) control; it reports the show once in a window and its time over 5000 ms later.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    /** The interaction type reported with show and click: the ad opens a landing page. */
    private static final int INTERACTION_TYPE = 3;
    private final FrameLayout splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = new FrameLayout(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(63, 81, 181));
        ad.setOnClickListener(v -> listener.onAdClicked(splashView, INTERACTION_TYPE));
        splashView.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            listener.onAdSkip();
        });
        splashView.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow(splashView, INTERACTION_TYPE);
                handler.postDelayed(() -> listener.onAdTimeOver(), 5000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
