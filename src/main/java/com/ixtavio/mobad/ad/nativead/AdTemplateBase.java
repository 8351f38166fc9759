package com.ixtavio.mobad.ad.nativead;

import com.ixtavio.mobad.ad.AdCore;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the template ads. A host's loadAd makes the ticket and the subclass requests the ads in
 * loadAd(request, ticket). Template loads have no timeout.
 */
public abstract class AdTemplateBase extends AdCore implements AdTemplateAd {
    private final AdTemplateListener listener;

    protected AdTemplateBase(AdTemplateListener listener) {
        super(0);
        this.listener = listener;
    }

    @Override
    public void loadAd(AdRequest request) {
        String ticket = startLoad();
        if (ticket != null && !loadAd(request, ticket)) {
            postError(-1, "load request refused");
        }
    }

    /** Requests the ads; false when the request could not be made. */
    public abstract boolean loadAd(AdRequest request, String ticket);

    public abstract int getAdSourceType();

    protected void notifyLoaded(Callable callable, final List<AdTemplateView> views) {
        postLoaded(callable, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdSuccess(views);
                }
            }
        });
    }

    protected void notifyError(AdErrorInfo error) {
        postError(error.code, error.msg);
    }

    @Override
    protected void onFailed(int code, String msg) {
        if (listener != null) {
            listener.onAdFailed(new AdErrorInfo(code, msg));
        }
    }
}
