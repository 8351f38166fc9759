/*
 * Shows a banner by wrapping the SDK's UnifiedBannerView inside a RelativeLayout that getView
 * returns, so callers can place the container before any ad arrives. loadAd first refuses ad ids
 * flagged for a notched screen top. It then goes through a LoadQueue, whose listener stores a
 * ticket and calls loadBanner. The SDK callbacks later settle that ticket with success or fail and
 * forward events to AdReporter and the AdBannerListener. The destroyed flag, set by destroy, makes
 * late callbacks return early, apart from settling the ticket.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.cmn.util.LoadQueue;
import com.ixtavio.cmn.util.ShapedScreenTool;
import com.ixtavio.mobad.ad.banner.AdBannerAd;
import com.ixtavio.mobad.ad.banner.AdBannerListener;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class GdtBannerAd implements AdBannerAd {
    /**
     * Static, so an ad id flagged here stays refused for every banner instance in the process.
     * Nothing in this class ever removes an entry.
     */
    public static final Set<String> shownAdKeys = new HashSet<>();
    public Activity activity;
    public UnifiedBannerView bannerView;
    public RelativeLayout rootView;
    public AdBannerListener adListener;
    public boolean destroyed = false;
    /**
     * Reset on each receive, so the exposure report marks only the first exposure of each received
     * ad.
     */
    public volatile boolean exposed = false;
    public LoadQueue loader;
    /**
     * Same rule for clicks: it becomes true after the first click on the current ad.
     */
    public volatile boolean clicked = false;
    /**
     * Ticket for the load in progress. Each SDK outcome calls success or fail on it.
     */
    public LoadQueue.Ticket pendingResult;
    public String adId;
    public String posId;
    public String appId;

    public GdtBannerAd(Activity activity, String appId, String adId, String posId, AdBannerListener listener) {
        this.activity = activity;
        this.adId = adId;
        this.posId = posId;
        this.appId = appId;
        // Created up front so getView has a container before the first load. The banner view is
        // added to it later, on the main thread.
        rootView = new RelativeLayout(activity);
        adListener = listener;
        destroyed = false;
        loader = new LoadQueue(new LoadQueue.Listener() {
            @Override
            public void onLoad(LoadQueue.Ticket result) {
                pendingResult = result;
                loadBanner();
            }
        });
    }

    /**
     * The SDK view and its listener are built only when none exists. The main-thread attach
     * therefore runs on the first load, and again only after a close or release has set bannerView
     * to null. Every call ends by requesting an ad.
     */
    private void loadBanner() {
        if (bannerView == null) {
            bannerView = new UnifiedBannerView(activity, appId, posId, new UnifiedBannerADListener() {
                public void onNoAD(AdError error) {
                    LogTool.debug("GDTBannerAd", "onNoAD");
                    // The ticket is failed before the destroyed check, so the queue is settled
                    // even for a destroyed banner.
                    if (pendingResult != null) {
                        pendingResult.fail();
                    }
                    if (destroyed) {
                        return;
                    }
                    // Every report gets a fresh random UUID as its request id, so the receive and
                    // error reports of one load do not share an id.
                    AdReporter.getInstance().reportError(adId, "gdt", UUID.randomUUID().toString(), error.getErrorCode());
                    if (adListener != null) {
                        adListener.onError(ErrorCodeMapper.mapErrorCode(error.getErrorCode()), "gdt,code:" + error.getErrorCode() + " ,msg:" + error.getErrorMsg());
                    }
                }

                public void onADReceive() {
                    LogTool.debug("GDTBannerAd", "onADReceive");
                    if (destroyed) {
                        if (pendingResult != null) {
                            pendingResult.fail();
                        }
                        return;
                    }
                    // A new ad has arrived, so both flags are cleared and its first exposure and
                    // first click are reported as first.
                    exposed = false;
                    clicked = false;
                    AdReporter.getInstance().reportReceive(adId, "gdt", UUID.randomUUID().toString());
                    if (adListener != null) {
                        adListener.onAdReady();
                    }
                    if (pendingResult != null) {
                        pendingResult.success();
                    }
                }

                public void onADExposure() {
                    LogTool.debug("GDTBannerAd", "onADExposure");
                    if (destroyed) {
                        return;
                    }
                    // Banners placed on top of a shaped (notched) screen are refused and remembered per ad id
                    if (shownAdKeys.contains(adId) || ShapedScreenTool.isOnShapedTop(activity, rootView)) {
                        shownAdKeys.add(adId);
                        releaseBannerView();
                        String msg = "you should't play ad on the top in the shaped screen mobile";
                        reportRenderError(msg);
                        return;
                    }
                    // !exposed is true only on the first exposure since the last receive; later
                    // exposures report false.
                    AdReporter.getInstance().reportExposure(adId, "gdt", !exposed);
                    exposed = true;
                    if (adListener != null) {
                        adListener.onAdShow();
                    }
                }

                public void onADClosed() {
                    LogTool.debug("GDTBannerAd", "onADClosed");
                    if (destroyed) {
                        return;
                    }
                    AdReporter.getInstance().reportClose(adId, "gdt");
                    // The view is hidden, then destroyed and the listener told, in that order.
                    rootView.setVisibility(View.GONE);
                    if (bannerView != null) {
                        bannerView.destroy();
                        bannerView = null;
                    }
                    if (adListener != null) {
                        adListener.onAdClose();
                    }
                }

                public void onADCloseOverlay() {
                }

                public void onADOpenOverlay() {
                }

                public void onADLeftApplication() {
                }

                public void onADClicked() {
                    LogTool.debug("GDTBannerAd", "onADClicked");
                    if (destroyed) {
                        return;
                    }
                    // !clicked is true only for the first click since the last receive.
                    AdReporter.getInstance().reportClick(adId, "gdt", "1", "", !clicked);
                    clicked = true;
                    if (adListener != null) {
                        adListener.onAdClick();
                    }
                }
            });
            bannerView.setRefresh(30);
            bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
            // View changes are posted to the main looper. By the time the task runs, the banner
            // may have been destroyed or released, which is why the checks come first.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    if (bannerView == null) {
                        if (adListener != null) {
                            adListener.onError(-1, "gdt, banner ad is null");
                        }
                        return;
                    }
                    if (rootView == null) {
                        if (adListener != null) {
                            adListener.onError(-1, "gdt, banner receive but not RootView");
                        }
                        return;
                    }
                    rootView.removeAllViews();
                    int width = WinMgrTool.getScreenWidth(activity);
                    // The container is the full screen width and 57 dp tall, converted to pixels
                    // by WinMgrTool.dip2px.
                    int height = WinMgrTool.dip2px(activity, 57.0f);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    rootView.addView(bannerView, params);
                    rootView.setVisibility(View.VISIBLE);
                }
            });
        }
        // Requests an ad on every call, including when the view already existed from an earlier
        // load.
        bannerView.loadAD();
    }

    /**
     * Uses the fixed code 11004 both for the report and for the mapped listener error.
     */
    private void reportRenderError(String errorMsg) {
        if (destroyed) {
            return;
        }
        AdReporter.getInstance().reportError(adId, "gdt", UUID.randomUUID().toString(), 11004);
        if (adListener != null) {
            adListener.onError(ErrorCodeMapper.mapErrorCode(11004), "tt, render error:" + 11004 + ",msg:" + errorMsg);
        }
    }

    /**
     * Detaches the banner before destroying it. Setting bannerView to null makes the next
     * loadBanner build and attach a fresh view.
     */
    private void releaseBannerView() {
        if (rootView != null) {
            rootView.removeAllViews();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = null;
    }

    @Override
    public void loadAd() {
        LogTool.debug("GDTBannerAd", "loadAd");
        if (destroyed) {
            if (adListener != null) {
                adListener.onError(11001, "ad has destroyed.");
            }
            return;
        }
        // Checked before queuing, so an id already refused, or a container already at a shaped
        // top, never reaches the SDK. The id is also remembered for later loads.
        if (shownAdKeys.contains(adId) || ShapedScreenTool.isOnShapedTop(activity, rootView)) {
            shownAdKeys.add(adId);
            reportRenderError("you should't play ad on the top in the shaped screen mobile");
            return;
        }
        // Loading continues in the queue listener set up in the constructor, which stores the
        // ticket and runs loadBanner.
        loader.load();
    }

    @Override
    public void setAdListener(AdBannerListener bannerAdListener) {
        // Replaces the listener for all later callbacks. Null is accepted, because every use
        // checks for it.
        adListener = bannerAdListener;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void destroy() {
        // Set before the release, so callbacks fired during or after the SDK teardown are ignored,
        // and any later loadAd reports error 11001.
        destroyed = true;
        releaseBannerView();
    }
}
