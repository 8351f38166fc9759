package com.ixtavio.mobad.ad.interstitial;

/**
 * An interstitial: loadAd(), then show() once the listener hears onAdReady.
 */
public interface AdInterstitialAd {
    void loadAd();

    boolean show();

    void destroy();
}
