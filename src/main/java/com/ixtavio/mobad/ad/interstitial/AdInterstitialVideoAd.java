package com.ixtavio.mobad.ad.interstitial;

/**
 * An interstitial video ad; no platform here offers one.
 */
public interface AdInterstitialVideoAd {
}
