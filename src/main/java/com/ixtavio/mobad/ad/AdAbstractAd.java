package com.ixtavio.mobad.ad;

import android.app.Activity;

import com.ixtavio.mobad.ad.interstitial.AdInterstitialListener;

import java.util.concurrent.Callable;

/**
 * Base of the interstitial ads. A host calls loadAd(); the subclass requests the ad in
 * loadAd(requestId) and answers through postCallable, reportError and the handle* methods.
 */
public abstract class AdAbstractAd extends AdCore {
    private final AdInterstitialListener listener;

    protected AdAbstractAd(Activity activity, int timeout, AdInterstitialListener listener) {
        super(timeout);
        this.listener = listener;
    }

    /** Starts a load; it fails with a timeout error when no result comes in time. */
    public void loadAd() {
        String requestId = startLoad();
        if (requestId != null && !loadAd(requestId)) {
            postError(-1, "load request refused");
        }
    }

    /** Requests the ad; false when the request could not be made. */
    public abstract boolean loadAd(String requestId);

    public abstract int getAdType();

    /** Runs the callable on the main thread; TRUE marks the ad loaded and tells the listener. */
    protected void postCallable(Callable callable) {
        postLoaded(callable, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdReady();
                }
            }
        });
    }

    protected void reportError(int code, String msg) {
        postError(code, msg);
    }

    protected void handleExposure() {
        postEvent(new Runnable() {
            @Override
            public void run() {
                markShown();
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    protected void handleClick() {
        postEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
    }

    protected void handleClose() {
        postEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    @Override
    protected void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onAdFailed(code, msg);
        }
    }
}
