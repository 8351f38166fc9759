// Stand-in for the GDT ad SDK's banner view: each load fills it with a plain "Ad" bar and a
// "Close" control; it reports the exposure once the ad is in a window.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean received;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** Automatic refresh is not simulated. */
    public void setRefresh(int seconds) {
    }

    public void setDownConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /**
     * In this stub no request goes out: a non-empty position id always gets a placeholder ad on
     * the main looper, where the GDT SDK fetches one over the network.
     */
    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            showPlaceholder();
            received = true;
            exposed = false;
            listener.onADReceive();
            exposeIfShown();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        received = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposeIfShown();
    }

    private void exposeIfShown() {
        if (received && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure();
        }
    }

    private void showPlaceholder() {
        removeAllViews();
        Placeholder.fill(this, v -> listener.onADClicked(), v -> listener.onADClosed());
    }
}
