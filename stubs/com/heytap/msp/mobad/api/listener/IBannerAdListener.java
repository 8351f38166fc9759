// Stand-in for the OPPO ad SDK's banner listener: the events the stand-in ad reports.
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {

    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
