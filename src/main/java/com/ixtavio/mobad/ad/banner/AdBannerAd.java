package com.ixtavio.mobad.ad.banner;

import android.view.View;

/**
 * A banner. The host adds getView() to its layout and calls loadAd(); the ad appears in that view.
 */
public interface AdBannerAd {
    void loadAd();

    void setAdListener(AdBannerListener listener);

    View getView();

    void destroy();
}
