package com.ixtavio.mobad.ad.nativead;

/**
 * What a bound native ad tells its host.
 */
public interface AdEventListener {
    void onAdExposure();

    void onAdClick();

    void onAdError(int code, String msg);
}
