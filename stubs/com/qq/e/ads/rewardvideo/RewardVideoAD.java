// Stand-in for the GDT ad SDK's reward video ad: showAD plays a loaded ad at once in a dialog
// holding a plain "Ad" panel and a "Close" control, and reports its exposure, the reward and the
// completion.
package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(5004, "no ad"));
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Plays the loaded ad once; does nothing without one. */
    public void showAD() {
        if (!loaded || dialog != null) {
            return;
        }
        loaded = false;
        FrameLayout frame = new FrameLayout(context);
        Placeholder.fill(frame, v -> listener.onADClick(), v -> {
            dialog.dismiss();
            dialog = null;
            listener.onADClose();
        });
        dialog = new Dialog(context);
        dialog.setContentView(frame);
        dialog.setOnShowListener(d -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
        });
        dialog.show();
    }
}
