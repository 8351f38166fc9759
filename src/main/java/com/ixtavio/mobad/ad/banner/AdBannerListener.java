package com.ixtavio.mobad.ad.banner;

/**
 * What a banner tells its host.
 */
public interface AdBannerListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(int code, String msg);
}
