package com.ixtavio.mobad.ad.interstitial;

/**
 * The listener of an interstitial video ad; no platform here offers one.
 */
public interface AdInterstitialVideoListener {
}
