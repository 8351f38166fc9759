/*
 * Loads SDK template ads (NativeExpressAD) and hands each returned NativeExpressADView to the app
 * as an ExpressViewWrapper, which implements AdTemplateView. loadAd creates the NativeExpressAD
 * and its listener on the first call only, then requests one ad on each call. The listener reports
 * load, error, exposure, click and close events to AdReporter and forwards them to the
 * AdTemplateListener. It uses viewMap to turn SDK views back into the wrappers it handed out. The
 * ticket, the clicked and exposed flags and viewMap are shared across loads, and once the base
 * status is STATUS_DESTROYED the exposure, close, click and render callbacks do nothing.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.ad.nativead.AdErrorInfo;
import com.ixtavio.mobad.ad.nativead.AdRequest;
import com.ixtavio.mobad.ad.nativead.AdSizeParams;
import com.ixtavio.mobad.ad.nativead.AdTemplateBase;
import com.ixtavio.mobad.ad.nativead.AdTemplateListener;
import com.ixtavio.mobad.ad.nativead.AdTemplateView;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 腾讯联盟原生模版广告
 */
public final class GdtNativeTempletAd extends AdTemplateBase {

    private Context context;
    private String posId;
    /**
     * Replaced by every loadAd and read by the callbacks when they run, so a late callback from an
     * earlier load reports the newest ticket.
     */
    private String ticket;
    private String adId;
    private String appId;
    private ADSize adSize;
    private AdTemplateListener listener;
    /**
     * Written by the SDK callbacks and by the Callable passed to notifyLoaded, which resets it.
     * The first click after that reset is reported with true.
     */
    private volatile boolean clicked = false;
    /**
     * Never reset, so after the first exposure every later exposure report carries false.
     */
    private volatile boolean exposed = false;
    /**
     * Maps each SDK view to the wrapper given out for it. Entries are added on load, removed on
     * close and cleared on destroy; a missing entry makes the listener receive a null view.
     */
    private Map<NativeExpressADView, AdTemplateView> viewMap = new HashMap<NativeExpressADView, AdTemplateView>();
    private NativeExpressAD nativeExpressAd;
    private final int adType = 1;

    public GdtNativeTempletAd(Context context, AdSizeParams adSize, String appId, String adId, String posId,
                              AdTemplateListener listener) {
        super(listener);
        this.context = context;
        this.adId = adId;
        this.posId = posId;
        this.appId = appId;
        this.listener = listener;
        int width = 0;
        int height = 0;
        if (adSize != null) {
            // The given size is passed on, but a zero width becomes -1 and a zero height becomes
            // -2. A null adSize leaves both at 0.
            width = adSize.width;
            height = adSize.height;
            if (adSize.width == 0) {
                width = -1;
            }
            if (adSize.height == 0) {
                height = -2;
            }
        }
        // For example, 0x250 gives ADSize(-1, 250), 320x0 gives ADSize(320, -2), and a null adSize
        // gives ADSize(0, 0).
        this.adSize = new ADSize(width,
                height);
    }

    @Override
    public boolean loadAd(AdRequest adRequest, String newTicket) {
        // The ticket is kept for the reports in the callbacks, since the listener is built on the
        // first load only.
        ticket = newTicket;
        if (nativeExpressAd == null) {
            // Created once; later loadAd calls reuse this SDK object and listener until destroy
            // clears the field.
            nativeExpressAd = new NativeExpressAD(context, adSize, appId, posId, new NativeExpressAD.NativeExpressADListener() {

                /**
                 * 原生广告拉取成功
                 * @param list
                 */
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    LogTool.debug("GDTNativeTempletAd", "gdt onADLoaded ");
                    // The receive report is sent before the list is checked, so an empty result is
                    // reported as received and then as an error.
                    AdReporter.getInstance().reportReceive(adId, "gdt", ticket);
                    if (list != null && list.size() > 0) {
                        List<AdTemplateView> resultList = new ArrayList<AdTemplateView>();
                        for (NativeExpressADView nativeExpressADView : list) {
                            // Null entries are skipped, so the result list can be shorter than the
                            // SDK list.
                            if (nativeExpressADView != null) {
                                ExpressViewWrapper wrapper = new ExpressViewWrapper(nativeExpressADView);
                                viewMap.put(nativeExpressADView, wrapper);
                                resultList.add(wrapper);
                            }
                        }

                        // The Callable resets clicked; the base class decides when it runs.
                        notifyLoaded(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                clicked = false;
                                return Boolean.TRUE;
                            }
                        }, resultList);
                    } else {
                        // The empty-result error is sent only when a listener was given to the
                        // constructor.
                        if (listener != null) {
                            notifyError(new AdErrorInfo(-1, "-1,gdt interaction load empty"));
                        }
                    }
                }

                /**
                 * 原生广告请求错误
                 * @param error
                 */
                @Override
                public void onNoAD(AdError error) {
                    LogTool.debug("GDTNativeTempletAd", "gdt onADClosed");
                    // Both the report and the error carry the raw SDK code, which is not passed
                    // through ErrorCodeMapper.
                    AdReporter.getInstance().reportError(adId, "gdt", ticket, error.getErrorCode());
                    notifyError(new AdErrorInfo(error.getErrorCode(), "gdt,code:" + error.getErrorCode() + ",msg:" + error.getErrorMsg()));
                }

                /**
                 * 广告曝光
                 * @param nativeExpressADView
                 */
                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    LogTool.debug("GDTNativeTempletAd", "gdt onADExposure");
                    // Once the ad is destroyed, exposure, close, click and render callbacks are
                    // dropped.
                    if (getStatus() == STATUS_DESTROYED) {
                        //do nothing
                    } else {
                        // Every exposure is reported. The flag argument is true only for the first
                        // exposure since construction.
                        AdReporter.getInstance().reportExposure(adId, "gdt", !exposed);
                        exposed = true;
                        if (listener != null) {
                            AdTemplateView adTemplateView = null;
                            if (nativeExpressADView != null) {
                                adTemplateView = viewMap.get(nativeExpressADView);
                            }
                            listener.onAdExposure(adTemplateView);
                        }
                    }
                }

                /**
                 * 广告被点击，跳离APP
                 * @param nativeExpressADView
                 */
                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    //do nothing
                }

                /**
                 * 广告关闭
                 * @param nativeExpressADView
                 */
                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    LogTool.debug("GDTNativeTempletAd", "gdt onADClosed");
                    if (getStatus() == STATUS_DESTROYED) {
                        //do nothing
                    } else {
                        AdReporter.getInstance().reportClose(adId, "gdt");
                        if (listener != null) {
                            AdTemplateView adTemplateView = null;
                            if (nativeExpressADView != null) {
                                adTemplateView = viewMap.get(nativeExpressADView);
                                // The mapping is removed on close, so later callbacks for the same
                                // SDK view pass a null wrapper.
                                viewMap.remove(nativeExpressADView);
                            }
                            listener.onAdClose(adTemplateView);
                        }
                    }
                }

                /**
                 * 广告点击
                 * @param nativeExpressADView
                 */
                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    LogTool.debug("GDTNativeTempletAd", "gdt onADClicked");
                    if (getStatus() == STATUS_DESTROYED) {
                        //do nothing
                    } else {
                        // The last argument is true only for the first click since the last load
                        // reset clicked.
                        AdReporter.getInstance().reportClick(adId, "gdt", "1", "", !clicked);
                        clicked = true;
                        if (listener != null) {
                            AdTemplateView adTemplateView = null;
                            if (nativeExpressADView != null) {
                                adTemplateView = viewMap.get(nativeExpressADView);
                            }
                            listener.onAdClick(adTemplateView);
                        }
                    }
                }

                /**
                 * 广告详情页关闭
                 * @param nativeExpressADView
                 */
                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    //do nothing
                }

                /**
                 * 广告详情页展开
                 * @param nativeExpressADView
                 */
                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    //do nothing
                }

                /**
                 * 模板广告渲染成功
                 * @param nativeExpressADView
                 */
                @Override
                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    LogTool.debug("GDTNativeTempletAd", "gdt onRenderSuccess");
                    if (getStatus() == STATUS_DESTROYED) {
                        //do nothing
                    } else {
                        if (listener != null) {
                            AdTemplateView adTemplateView = null;
                            if (nativeExpressADView != null) {
                                adTemplateView = viewMap.get(nativeExpressADView);
                            }
                            listener.onRenderSuccess(adTemplateView);
                        }
                    }
                }

                /**
                 * 模板广告渲染失败
                 * @param nativeExpressADView
                 */
                @Override
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    LogTool.debug("GDTNativeTempletAd", "gdt onRenderFail");
                    if (getStatus() == STATUS_DESTROYED) {
                        //do nothing
                    } else {
                        if (listener != null) {
                            AdTemplateView adTemplateView = null;
                            if (nativeExpressADView != null) {
                                adTemplateView = viewMap.get(nativeExpressADView);
                            }
                            // A fixed AdErrorInfo is sent, since this callback receives no SDK
                            // error.
                            listener.onRenderFail(new AdErrorInfo(5, "gdt,On Render Fail"), adTemplateView);
                        }
                    }
                }
            });
            //设置浏览器类型
            nativeExpressAd.setBrowserType(BrowserType.Inner);
            //设置下载安全确认弹框
            nativeExpressAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }
        // Asks the SDK for one ad per call; the results arrive in onADLoaded.
        nativeExpressAd.loadAD(1);
        return true;
    }

    @Override
    public int getAdSourceType() {
        return 0;
    }

    @Override
    public void destroy() {
        // The base class is destroyed first. Then the map is emptied and the SDK object dropped,
        // so a later loadAd would build a new NativeExpressAD and listener.
        super.destroy();
        if (viewMap != null) {
            viewMap.clear();
        }
        nativeExpressAd = null;
    }

    /**
     * Pairs one SDK template view with caller-supplied data. render and destroy pass straight to
     * the SDK view.
     */
    public static final class ExpressViewWrapper implements AdTemplateView {

        private NativeExpressADView expressView;
        private Object data;

        public ExpressViewWrapper(NativeExpressADView expressADView) {
            expressView = expressADView;
        }

        @Override
        public View getView() {
            // Returns the SDK view itself, not a container around it.
            if (expressView != null) {
                return expressView;
            }
            return null;
        }

        @Override
        public void setVideoPath(String videoFilePath) {

        }

        @Override
        public void setData(Object data) {
            this.data = data;
        }

        @Override
        public void render() {
            if (expressView != null) {
                expressView.render();
            }
        }

        @Override
        public Object getData() {
            return data;
        }

        @Override
        public void destroy() {
            if (expressView != null) {
                // Destroying a wrapper leaves its viewMap entry in place; only close or destroy of
                // the ad removes it.
                expressView.destroy();
            }
        }
    }
}
