// Stand-in for the OPPO ad SDK's banner: its ad view is a placeholder that reports a show once it is
// attached to a window. A load answers on the main looper: an empty ad id fails, any other gets an ad.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {

    private final String posId;
    private final AdPlaceholder adView;
    private IBannerAdListener listener;
    private boolean destroyed;

    public BannerAd(Activity act, String posId) {
        this.posId = posId;
        adView = new AdPlaceholder(act, () -> {
            if (!destroyed) listener.onAdClick();
        }, () -> {
            if (!destroyed) listener.onAdClose();
        });
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (57 * act.getResources().getDisplayMetrics().density)));
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!destroyed) listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (posId.isEmpty()) listener.onAdFailed(1001, "no ad id");
            else listener.onAdReady();
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroyAd() {
        destroyed = true;
        adView.remove();
    }
}
