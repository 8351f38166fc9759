package com.ixtavio.mobad.ad.nativead;

import java.util.List;

/**
 * What a template ad tells its host, with the view each event is about.
 */
public interface AdTemplateListener {
    void onAdSuccess(List<AdTemplateView> views);

    void onAdFailed(AdErrorInfo error);

    void onAdExposure(AdTemplateView view);

    void onAdClick(AdTemplateView view);

    void onAdClose(AdTemplateView view);

    void onRenderSuccess(AdTemplateView view);

    void onRenderFail(AdErrorInfo error, AdTemplateView view);
}
