/*
 * Shows interstitial ads through the SDK's UnifiedInterstitialAD, with the shared AdAbstractAd
 * base holding the Activity, timeout and listener. loadAd records the request id and starts a
 * load. The SDK callbacks then report to AdReporter and hand results to the base class through
 * reportError, postCallable, handleExposure, handleClose and handleClick. show displays the loaded
 * ad, and destroy releases the SDK object.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.ad.AdAbstractAd;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialAd;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialListener;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

public final class GdtInterstitialAd extends AdAbstractAd implements AdInterstitialAd {
    public Activity activity;
    public UnifiedInterstitialAD interstitialAd;
    /**
     * True once the current ad has been clicked, and reset when a new ad is received.
     */
    public volatile boolean clicked = false;
    public String adId;
    public String posId;
    public String appId;
    /**
     * Read inside the SDK callbacks, so their reports carry the id from the latest loadAd call.
     */
    public String requestId;

    public GdtInterstitialAd(Activity activity, String appId, String adId, String posId, int timeOut,
                             AdInterstitialListener adListener) {
        super(activity, timeOut, adListener);
        this.activity = activity;
        this.adId = adId;
        this.posId = posId;
        this.appId = appId;
    }

    @Override
    public boolean loadAd(String newRequestId) {
        // The SDK object and its listener are created on the first loadAd only. Later loads reuse
        // them, so the id is kept for the reports in the callbacks.
        requestId = newRequestId;
        if (interstitialAd == null) {
            interstitialAd = new UnifiedInterstitialAD(activity, appId, posId,
                    new UnifiedInterstitialADListener() {
                        public void onNoAD(AdError error) {
                            LogTool.debug("GDTInterstitialAd", "onNoAD");
                            AdReporter.getInstance().reportError(adId, "gdt", requestId, error.getErrorCode());
                            reportError(ErrorCodeMapper.mapErrorCode(error.getErrorCode()), "gdt,code:" + error.getErrorCode() + ", msg:" + error.getErrorMsg());
                        }

                        public void onADReceive() {
                            LogTool.debug("GDTInterstitialAd", "onADReceive");
                            AdReporter.getInstance().reportReceive(adId, "gdt", requestId);
                            // Receipt is passed to the base class as a Callable that resets
                            // clicked and returns true.
                            postCallable(new Callable() {
                                @Override
                                public Object call() throws Exception {
                                    clicked = false;
                                    return true;
                                }
                            });
                        }

                        public void onADExposure() {
                            LogTool.debug("GDTInterstitialAd", "onADExposure");
                            // Every exposure is reported with true here, unlike clicks, which are
                            // tracked through clicked.
                            AdReporter.getInstance().reportExposure(adId, "gdt", true);
                            handleExposure();
                        }

                        public void onADClosed() {
                            LogTool.debug("GDTInterstitialAd", "onADClosed");
                            AdReporter.getInstance().reportClose(adId, "gdt");
                            handleClose();
                        }

                        public void onADLeftApplication() {
                        }

                        public void onADClicked() {
                            LogTool.debug("GDTInterstitialAd", "onADClicked");
                            // !clicked is true only for the first click since the last receive.
                            AdReporter.getInstance().reportClick(adId, "gdt", "1", "", !clicked);
                            clicked = true;
                            handleClick();
                        }

                        public void onADOpened() {
                            LogTool.debug("GDTInterstitialAd", "onADOpened");
                        }

                    });
        }
        // 加载广告
        interstitialAd.loadAD();
        return true;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public boolean show() {
        // Requires a prior loadAd and no destroy since then, because interstitialAd is used
        // without a null check.
        interstitialAd.show();
        return true;
    }

    @Override
    public void destroy() {
        // The base class cleans up first, then the SDK object is closed and destroyed. Setting it
        // to null makes a later loadAd build a new one with a fresh listener.
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.close();
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

}
