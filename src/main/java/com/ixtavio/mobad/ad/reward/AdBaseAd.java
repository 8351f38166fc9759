/*
 * Turns a reward-video load into a ticketed request and relays the ad's events to one
 * AdBaseListener. loadAd(params) takes a ticket from AdCore's startLoad and hands it to the
 * subclass's loadAd(params, ticket). Subclasses report progress through the notify methods. The
 * event methods wrap a listener call in a Runnable for AdCore's postEvent, while loads and errors
 * go through postLoaded and postError. Failures reach the host through the onFailed override.
 */
package com.ixtavio.mobad.ad.reward;

import android.content.Context;

import com.ixtavio.mobad.ad.AdCore;
import com.ixtavio.mobad.ad.AdLoadParams;

import java.util.concurrent.Callable;

/**
 * Base of the reward videos. A host's loadAd makes the ticket and the subclass requests the ad
 * in loadAd(params, ticket); the notify* methods reach the listener on the main thread.
 */
public abstract class AdBaseAd extends AdCore implements RewardVideoAd {
    /**
     * May be null; every callback checks it before calling, so events are simply dropped without a
     * listener.
     */
    private final AdBaseListener listener;

    protected AdBaseAd(Context context, int timeout, AdBaseListener listener) {
        super(timeout);
        this.listener = listener;
    }

    @Override
    public void loadAd(AdLoadParams params) {
        // A null ticket means no request is made and no error is raised here; otherwise a false
        // answer from the subclass becomes error -1 with a fixed message.
        String ticket = startLoad();
        if (ticket != null && !loadAd(params, ticket)) {
            postError(-1, "load request refused");
        }
    }

    /** Requests the ad; false when the request could not be made. */
    public abstract boolean loadAd(AdLoadParams params, String ticket);

    public abstract int getAdSourceType();

    public abstract int getRewardType();

    /**
     * The callable goes to postLoaded together with the runnable that fires onAdReady, so the
     * ready callback is posted along with the load result.
     */
    protected void notifyLoaded(Callable callable) {
        postLoaded(callable, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdReady();
                }
            }
        });
    }

    protected void notifyError(int code, String msg) {
        postError(code, msg);
    }

    protected void notifyExposure() {
        postEvent(new Runnable() {
            @Override
            public void run() {
                // markShown runs inside the posted runnable, right before onAdShow, so it takes
                // effect on the same turn as the host's callback and even without a listener.
                markShown();
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
    }

    protected void notifyClick(final long time) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick(time);
                }
            }
        });
    }

    protected void notifyVideoComplete() {
        postEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
    }

    protected void notifyReward(final Object[] data) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReward(data);
                }
            }
        });
    }

    protected void notifyVideoClose(final long time) {
        postEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoClose(time);
                }
            }
        });
    }

    protected void notifyClosed() {
        postEvent(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    /**
     * Forwards a failure's code and message to onAdFailed unchanged; with no listener it is
     * dropped.
     */
    @Override
    protected void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onAdFailed(code, msg);
        }
    }
}
