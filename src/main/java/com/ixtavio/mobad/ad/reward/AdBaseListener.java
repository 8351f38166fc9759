package com.ixtavio.mobad.ad.reward;

/**
 * What a reward video tells its host, on the main thread.
 */
public interface AdBaseListener {
    void onAdReady();

    void onAdFailed(int code, String msg);

    void onAdShow();

    void onAdClick(long time);

    void onVideoComplete();

    void onReward(Object... data);

    void onVideoClose(long time);

    void onAdClose();
}
