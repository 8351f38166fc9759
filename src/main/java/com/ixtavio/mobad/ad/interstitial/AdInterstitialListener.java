package com.ixtavio.mobad.ad.interstitial;

/**
 * What an interstitial tells its host, on the main thread.
 */
public interface AdInterstitialListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);
}
