// Stand-in for the GDT ad SDK's splash ad: fetchAndShowIn puts a plain "Ad" panel into the
// container, reports it presented once it is in a window, then counts down from 5000 ms in
// onADTick steps of 1000 ms and ends with onADDismissed; the given skip view dismisses it at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining = 5000;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining == 0) {
                dismiss();
                return;
            }
            listener.onADTick(remaining);
            remaining -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    /** The ad is fetched at once, so fetchDelay, the longest wait for it, is not used. */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            TextView ad = new TextView(container.getContext());
            ad.setText("Ad");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(63, 81, 181));
            ad.setOnClickListener(v -> listener.onADClicked());
            ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onADPresent();
                    listener.onADExposure();
                    tick.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            skipView.setOnClickListener(v -> dismiss());
            container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        });
    }

    private void dismiss() {
        if (remaining >= 0) {
            remaining = -1;
            handler.removeCallbacks(tick);
            listener.onADDismissed();
        }
    }
}
