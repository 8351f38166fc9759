// Stand-in for the OPPO ad SDK's interstitial: a load answers on the main looper (an empty ad id
// fails, any other gets an ad); showAd puts a placeholder over the activity's content.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {

    private final Activity activity;
    private final String posId;
    private IInterstitialAdListener listener;
    private AdPlaceholder adView;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Activity act, String posId) {
        this.activity = act;
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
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
            if (!destroyed) listener.onAdClose();
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
        listener.onAdShow();
    }

    public void destroyAd() {
        destroyed = true;
        if (adView != null) adView.remove();
    }
}
