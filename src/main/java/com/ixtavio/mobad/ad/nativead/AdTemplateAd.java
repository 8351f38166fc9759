package com.ixtavio.mobad.ad.nativead;

/**
 * A template ad: loadAd hands the listener ready-made views, which the host adds and renders.
 */
public interface AdTemplateAd {
    void loadAd(AdRequest request);

    void destroy();
}
