// Stand-in for the GDT ad SDK's banner view: each load fills it with a plain "Ad" bar and a
// "Close" control; it reports the exposure once the ad is in a window.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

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
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(63, 81, 181));
        ad.setOnClickListener(v -> listener.onADClicked());
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(getContext());
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(v -> listener.onADClosed());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
