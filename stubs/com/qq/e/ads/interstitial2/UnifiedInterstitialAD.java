// Stand-in for the GDT ad SDK's interstitial ad: a loaded ad shows as a dialog holding a plain
// "Ad" panel and a "Close" control; it reports the exposure once the dialog is shown.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADReceive();
        });
    }

    /** Shows the loaded ad once; does nothing without one. */
    public void show() {
        if (!loaded || dialog != null) {
            return;
        }
        loaded = false;
        FrameLayout frame = new FrameLayout(activity);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(63, 81, 181));
        ad.setOnClickListener(v -> listener.onADClicked());
        frame.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> {
            close();
            listener.onADClosed();
        });
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog = new Dialog(activity);
        dialog.setContentView(frame);
        dialog.setOnShowListener(d -> listener.onADExposure());
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loaded = false;
        close();
    }
}
