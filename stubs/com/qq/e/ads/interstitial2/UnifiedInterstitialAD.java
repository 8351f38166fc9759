// Stand-in for the GDT ad SDK's interstitial ad: a loaded ad shows as a dialog holding a plain
// "Ad" panel and a "Close" control; it reports the exposure once the dialog is shown.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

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
        Placeholder.fill(frame, v -> listener.onADClicked(), v -> {
            close();
            listener.onADClosed();
        });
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
