/*
 * Requests a splash ad as soon as the object is built, and once the ad loads, lays its view, an
 * optional bottom view and a small ad badge into a RelativeLayout placed over the activity's
 * content area. The load callbacks and the ad's interaction callbacks send their events to
 * AdReporter and pass them on to the SplashAdCallback. The clicked and shown flags let the
 * reporter tell the first click and first exposure of each loaded ad from repeats. destroy() sets
 * the destroyed flag, so callbacks that arrive later stop before reporting or notifying, then
 * removes the views and drops the container and callback references.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ixtavio.cmn.an.io.assets.AssetsTool;
import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.syssvc.display.DisplayTool;
import com.ixtavio.mobad.ad.splash.AdLifecycle;
import com.ixtavio.mobad.ad.splash.AdParams;
import com.ixtavio.mobad.ad.splash.SplashAdCallback;
import com.ixtavio.mobad.service.report.AdReporter;

import java.util.UUID;

/**
 * pangolin开屏广告
 *
 */

public final class PangolinSplashAd implements AdLifecycle {

    // 广告是否已被展示
    public boolean shown = false;
    //是否被点击
    public boolean clicked = false;
    // 是否销毁
    public boolean destroyed = false;
    /**
     * The activity's android.R.id.content view; the splash container is added over it and it is
     * cleared in destroy().
     */
    public ViewGroup contentContainer;
    public String placementId;
    /**
     * Built once in the constructor and holds the ad view, the bottom view and the badge; null
     * after destroy().
     */
    public RelativeLayout splashContainer;
    /**
     * Optional caller-supplied view from AdParams.bottomView, pinned to the bottom of the
     * container.
     */
    public View logoView;
    public TTAdNative adNative;
    /**
     * Bound to the activity's main looper so the click callback is delivered on the main thread.
     */
    public Handler mainHandler;
    /**
     * Cleared by destroy(), so every use checks it for null first.
     */
    public SplashAdCallback listener;

    public PangolinSplashAd(Activity activity, String placementId, String thirdAdId, boolean allowSkip, final AdParams adParams, TTAdNative ttAdNative, SplashAdCallback callback) {
        contentContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.placementId = placementId;
        splashContainer = new RelativeLayout(activity);
        logoView = adParams.bottomView;
        adNative = ttAdNative;
        listener = callback;
        // Created before the load request so the click callback can post to it.
        mainHandler = new Handler(activity.getMainLooper());

        int orientation;
        // Any orientation other than landscape, including undefined, is requested as 1; only
        // landscape gives 2.
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 竖屏
            orientation = 1;
        } else {// 横屏
            orientation = 2;
        }
        // The requested image size stays 1080x1920 whichever orientation is chosen; the ad code id
        // is thirdAdId, while placementId is used only for reporting.
        AdSlot adSlot = new AdSlot.Builder()
                .setSupportDeepLink(true) //支持深度链接
                .setImageAcceptedSize(1080, 1920)
                .setCodeId(thirdAdId)
                .setOrientation(orientation)
                .build();
        //请求广告
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(final int code, final String message) {
                // A result that arrives after destroy() is ignored, so nothing is reported or
                // shown for a page that has gone.
                if (destroyed) {
                    return;
                }
                // Each error report gets a fresh random id; the ad code is mapped to the
                // callback's own codes, while the raw code and message go into the text.
                AdReporter.getInstance().reportError(PangolinSplashAd.this.placementId, "pangolin", UUID.randomUUID().toString(), code);
                if (listener != null) {
                    listener.onAdFailed(ErrorCodeMapper.mapErrorCode(code), "tt, error:" + code + ",msg:" + message);
                }
            }

            @Override
            public void onTimeout() {
                if (destroyed) {
                    return;
                }
                if (listener != null) {
                    // A timeout goes to the callback as -1 with a generic message and is not sent
                    // to AdReporter.
                    listener.onAdFailed(-1, "unknown error.");
                }
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                if (destroyed) {
                    return;
                }
                // Reset for every loaded ad, so the first show and first click of this ad are
                // reported as first.
                clicked = false;
                shown = false;
                AdReporter.getInstance().reportReceive(PangolinSplashAd.this.placementId, "pangolin", UUID.randomUUID().toString());
                View splashView = ad.getSplashView();
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (destroyed) {
                            return;
                        }

                        // !clicked is true only for the first click since load: two clicks report
                        // true, then false.
                        AdReporter.getInstance().reportClick(PangolinSplashAd.this.placementId, "pangolin", ClickTypeMapper.mapClickArea(type), ClickTypeMapper.mapClickType(type), !clicked);
                        clicked = true;

                        if (listener != null) {
                            // Posting through mainHandler makes onAdClick run on the activity's
                            // main thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onAdClick();
                                        // 延时关闭开屏
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                if (listener != null) {
                                                    listener.onAdDismissed();
                                                }
                                            }
                                        }, 500);

                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (destroyed) {
                            return;
                        }
                        // !shown marks only the first exposure of this ad as new.
                        AdReporter.getInstance().reportExposure(PangolinSplashAd.this.placementId, "pangolin", !shown);
                        shown = true;
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (destroyed) {
                            return;
                        }
                        // A skip is reported, then ends the splash with onAdDismissed, the same as
                        // running out of time.
                        AdReporter.getInstance().reportSkip(PangolinSplashAd.this.placementId, "pangolin");
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        // Logged before the destroyed check, so it also appears after destroy().
                        LogTool.debug("", "tt splash time over," + destroyed + "," + listener);
                        if (destroyed) {
                            return;
                        }
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }
                });
                // The view is attached only after the interaction listener is set.
                attachSplashView(splashView);
            }
        }, (int) adParams.fetchTimeout);


    }

    @Override
    public void destroy() {
        // Set first so pending callbacks and the delayed dismissal stop; views are removed while
        // both container references still exist, because removeSplashViews needs them to detach
        // the container.
        destroyed = true;
        removeSplashViews();
        splashContainer = null;
        contentContainer = null;
        listener = null;
    }

    /**
     * 添加广告视图到页面中
     *
     * @param splashView 开屏广告视图
     */
    private void attachSplashView(View splashView) {
        // Clears any earlier ad's views so a second load does not stack views on top of the first.
        removeSplashViews();
        // Alpha 0x00 makes the container background fully transparent.
        splashContainer.setBackgroundColor(0x00FFFFFF);
        splashContainer.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 底部视图，高度为屏幕高度的0.3778
        if (logoView != null) {
            // For example, a 1920-pixel screen gives 0.3778 * 1920 + 0.5 = 725.876, cast down to
            // 725 pixels; adding 0.5 before the cast rounds to the nearest pixel.
            int logoHeight = (int) (0.3778f * DisplayTool.getScreenHeight(splashContainer.getContext()) + 0.5f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, logoHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            splashContainer.addView(logoView, params);
        }

        final Context context = splashContainer.getContext();
        TextView adSign = new TextView(context);
        adSign.setPadding(DisplayTool.dpToPx(context, 2.0F), DisplayTool.dpToPx(context, 2.0F),
                DisplayTool.dpToPx(context, 2.0F), DisplayTool.dpToPx(context, 2.0F));
        // If the asset is missing, the badge has no background but is still added at its fixed
        // size.
        Drawable drawable = AssetsTool.getDrawable(context, "opos-splash-ad-logo.png");
        if (drawable != null) {
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                adSign.setBackground(drawable);
            } else {
                adSign.setBackgroundDrawable(drawable);
            }
        }
        // The badge is 26 by 12 dp, placed at the top left.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayTool.dpToPx(splashContainer.getContext(), 26.0F),
                DisplayTool.dpToPx(this.splashContainer.getContext(), 12.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // These margins are raw pixels, not dp, so the badge's offset on screen changes with
        // screen density.
        params.topMargin = 40;
        params.leftMargin = 40;
        splashContainer.addView(adSign, params);

        // Added last, so the splash sits above the content view's existing children.
        contentContainer.addView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 移除所有广告View
     */
    private void removeSplashViews() {
        // Both null checks let this run after destroy() has cleared the references.
        if (splashContainer != null) {
            splashContainer.removeAllViews();
        }

        // Detaches the container only when it is still a child of this activity's content view.
        if (contentContainer != null && splashContainer != null && splashContainer.getParent() == contentContainer) {
            contentContainer.removeView(splashContainer);
        }

    }
}
