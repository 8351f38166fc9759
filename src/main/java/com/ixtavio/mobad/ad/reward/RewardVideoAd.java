package com.ixtavio.mobad.ad.reward;

import com.ixtavio.mobad.ad.AdLoadParams;

/**
 * A reward video: loadAd, then showAd while isAdReady() is true.
 */
public interface RewardVideoAd {
    void loadAd(AdLoadParams params);

    boolean showAd(boolean flag);

    boolean isAdReady();

    void destroy();
}
