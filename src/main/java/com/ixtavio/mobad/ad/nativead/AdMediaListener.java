package com.ixtavio.mobad.ad.nativead;

/**
 * What a native ad's video tells its host.
 */
public interface AdMediaListener {
    void onVideoStart();

    void onVideoComplete();

    void onVideoError(int code, String msg);
}
