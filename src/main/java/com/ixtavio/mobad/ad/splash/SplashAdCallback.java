package com.ixtavio.mobad.ad.splash;

/**
 * What a splash ad tells its host. The platforms name some events differently: onAdShow is
 * onAdPresent and onAdClick is onAdClicked, so a host implements each event once.
 */
public interface SplashAdCallback {
    void onAdPresent();

    void onAdClicked();

    void onAdDismissed();

    void onAdFailed(int code, String msg);

    default void onAdShow() {
        onAdPresent();
    }

    default void onAdClick() {
        onAdClicked();
    }
}
