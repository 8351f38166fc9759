// Stand-in for the OPPO ad SDK's video interstitial: a load answers on the main looper (an empty ad id
// fails, any other gets an ad); showAd puts a placeholder over the activity's content, and its close
// reports the video played to its end first.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd {

    private final Activity activity;
    private final String posId;
    private final IInterstitialVideoAdListener listener;
    private AdPlaceholder adView;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialVideoAd(Activity act, String posId, IInterstitialVideoAdListener listener) {
        this.activity = act;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            loaded = !posId.isEmpty();
            if (loaded) listener.onAdReady();
            else listener.onAdFailed(1001, "no ad id");
        });
    }

    public void showAd() {
        if (!loaded || destroyed) return;
        loaded = false;
        adView = new AdPlaceholder(activity, () -> {
            if (!destroyed) listener.onAdClick();
        }, () -> {
            if (destroyed) return;
            listener.onVideoPlayComplete();
            listener.onAdClose();
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
        listener.onAdShow();
    }

    public void destroyAd() {
        destroyed = true;
        if (adView != null) adView.remove();
    }
}
