package com.ixtavio.mobad.ad.nativead;

import com.ixtavio.mobad.ad.AdCore;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the native ads. A host's loadAd() makes the request id and the subclass requests the
 * ads in loadAd(requestId). Native loads have no timeout.
 */
public abstract class AdNativeBase extends AdCore implements AdNativeAdvanceAd {
    private final AdNativeAdvanceListener listener;

    protected AdNativeBase(AdNativeAdvanceListener listener) {
        super(0);
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        String requestId = startLoad();
        if (requestId != null && !loadAd(requestId)) {
            postError(-1, "load request refused");
        }
    }

    /** Requests the ads; false when the request could not be made. */
    public abstract boolean loadAd(String requestId);

    public abstract int getAdType();

    protected void notifyLoaded(Callable callable, final List<AdNativeData> list) {
        postLoaded(callable, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdSuccess(list);
                }
            }
        });
    }

    protected void notifyError(int code, String msg) {
        postError(code, msg);
    }

    @Override
    protected void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onAdFailed(code, msg);
        }
    }
}
