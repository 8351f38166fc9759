package com.ixtavio.mobad.ad.nativead;

/**
 * A native ad: loadAd() hands the listener the ads' data, which the host shows in its own views.
 */
public interface AdNativeAdvanceAd {
    void loadAd();

    void destroy();
}
