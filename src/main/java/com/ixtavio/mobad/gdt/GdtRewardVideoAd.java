/*
 * Wraps the SDK rewarded video ad (RewardVideoAD) in the app's AdBaseAd lifecycle. loadAd creates
 * the RewardVideoAD and its listener on the first call, then requests a load on each call. The
 * listener passes load, error, exposure, click, completion, reward and close events to the base
 * class notify methods and to AdReporter. showAd displays the ad, and isAdReady relies on the base
 * status being STATUS_LOADED. The clicked and videoCompleted flags are reset when the base runs
 * the load Callable; clicked sets the click report flag, and videoCompleted decides whether a
 * close is reported.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.ad.reward.AdBaseAd;
import com.ixtavio.mobad.ad.reward.AdBaseListener;
import com.ixtavio.mobad.ad.AdLoadParams;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

/**
 * 腾讯联盟激励视频广告
 */

public final class GdtRewardVideoAd extends AdBaseAd {
    private boolean clicked = false;
    /**
     * Set by onVideoComplete and reset on load. A close after completion is not reported as a
     * close.
     */
    private boolean videoCompleted = false;
    private RewardVideoAD rewardVideoAd;
    private Context context;
    private String adId;
    private String appId;
    private String posId;
    /**
     * Replaced by every loadAd and read by the callbacks when they run, so late callbacks report
     * the newest ticket.
     */
    private String ticket;

    public GdtRewardVideoAd(Context context, String appId, String adId, String posId, int orientation, AdBaseListener listener) {
        super(context, orientation, listener);
        this.adId = adId;
        this.posId = posId;
        this.appId = appId;
        this.context = context;
    }

    @Override
    public int getAdSourceType() {
        return 1;
    }

    @Override
    public boolean loadAd(AdLoadParams adLoadParams, String newTicket) {
        // The ticket is kept for the reports in the callbacks, since the listener is built on the
        // first load only.
        ticket = newTicket;
        if (rewardVideoAd == null) {
            // Created once and reused by later loads until destroy clears the field.
            rewardVideoAd = new RewardVideoAD(context, appId, posId, new RewardVideoADListener() {
                /*
                    广告视频缓存完成
                 */
                @Override
                public void onVideoCached() {
                    LogTool.debug("GDTRewardedVideoAd", "onVideoCached");
                }
                /*
                   广告数据被加载
                */
                @Override
                public void onADLoad() {
                    AdReporter.getInstance().reportReceive(adId, "gdt", ticket);
                    // The base class decides when this Callable runs; it clears both flags for the
                    // new ad.
                    notifyLoaded(new Callable() {
                        @Override
                        public Object call() throws Exception {
                            videoCompleted = false;
                            clicked = false;
                            return Boolean.TRUE;
                        }
                    });
                }

                /*
                    广告出错
                 */
                @Override
                public void onError(AdError adError) {
                    LogTool.debug("GDTRewardedVideoAd", "onError");
                    AdReporter.getInstance().reportError(adId, "gdt", ticket, adError.getErrorCode());
                    // The report carries the raw SDK code, while notifyError receives the code
                    // mapped by ErrorCodeMapper.
                    notifyError(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), "gdt, code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                }

                /*
                    广告播放完成
                 */
                @Override
                public void onVideoComplete() {
                    LogTool.debug("GDTRewardedVideoAd", "onVideoComplete");
                    if (getStatus() == STATUS_DESTROYED) {
                        //do nothing
                    } else {
                        // Marks the video as watched to the end. A completion after destroy is
                        // ignored and sets no mark.
                        videoCompleted = true;
                        notifyVideoComplete();
                    }
                }

                /*
                    广告被点击
                 */
                @Override
                public void onADClick() {
                    LogTool.debug("GDTRewardedVideoAd", "onADClick");
                    // The first click after a load is reported with true, later ones with false.
                    AdReporter.getInstance().reportClick(adId, "gdt", "1", "", !clicked);
                    clicked = true;
                    notifyClick(0L);
                }

                /*
                    激励发放
                 */
                @Override
                public void onReward() {
                    LogTool.debug("GDTRewardedVideoAd", "onReward");
                    // The reward is sent with no arguments.
                    notifyReward(new Object[0]);
                }

                /*
                    广告页面展示
                 */
                @Override
                public void onADShow() {
                    LogTool.debug("GDTRewardedVideoAd", "onADShow");
                }

                /*
                    广告曝光
                 */
                @Override
                public void onADExpose() {
                    LogTool.debug("GDTRewardedVideoAd", "onADExpose");
                    // Every exposure is reported with true and forwarded; no flag limits repeats.
                    AdReporter.getInstance().reportExposure(adId, "gdt", true);
                    notifyExposure();
                }

                /*
                   广告关闭页面
                 */
                @Override
                public void onADClose() {
                    LogTool.debug("GDTRewardedVideoAd", "onADClose");
                    // The order is video close, then a close report only if the video did not
                    // finish, then closed. For example, closing after onVideoComplete sends both
                    // notifications but no close report.
                    notifyVideoClose(0L);
                    if (!videoCompleted) {
                        AdReporter.getInstance().reportClose(adId, "gdt");
                    }
                    notifyClosed();
                }
            });
        }
        rewardVideoAd.loadAD();
        return true;
    }

    @Override
    public boolean showAd(boolean flag) {
        // The flag is not used, and true is returned whatever showAD does.
        rewardVideoAd.showAD();
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After destroy, the next loadAd builds a new RewardVideoAD and listener.
        this.rewardVideoAd = null;
    }

    @Override
    public boolean isAdReady() {
        return getStatus() == STATUS_LOADED;
    }

    @Override
    public int getRewardType() {
        return 0;
    }
}
