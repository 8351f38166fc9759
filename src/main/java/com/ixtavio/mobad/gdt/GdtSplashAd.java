/*
 * Shows a splash ad from the SplashAD SDK over the host activity's content view, with a bottom
 * banner area and a countdown skip label. The constructor builds the views, creates the SDK ad
 * with a listener, lays the views out in attachViews and then asks the SDK to fetch and show into
 * the ad frame. Listener events are turned into AdReporter reports and SplashAdCallback calls.
 * Each listener method that acts first checks the shared destroyed flag, which destroy sets before
 * detaching views and dropping references, so SDK events that arrive later do nothing.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.io.asset.AssetUtils;
import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.syssvc.display.ScreenUtils;
import com.ixtavio.mobad.ad.splash.AdLifecycle;
import com.ixtavio.mobad.ad.splash.AdParams;
import com.ixtavio.mobad.ad.splash.SplashAdCallback;
import com.ixtavio.mobad.biz.ui.data.BannerData;
import com.ixtavio.mobad.biz.ui.utils.ViewUtils;
import com.ixtavio.mobad.biz.ui.widget.splash.SplashBottomArea;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.UUID;

/**
 * 广点通开屏广告对象
 *
 */
public final class GdtSplashAd implements AdLifecycle {
    private static final String TAG = "GDTSplashAd";
    public Activity activity;
    public String adId;
    public String posId;
    public AdParams adParams;
    public SplashAdCallback callback;
    public ViewGroup adContainer;
    public View bannerView;
    public TextView skipText;
    public RelativeLayout container;
    public ViewGroup contentView;
    /**
     * Written by destroy and read inside SDK listener callbacks, hence volatile; nothing in this
     * class resets it to false.
     */
    public volatile boolean destroyed = false;
    public volatile boolean exposed = false;
    /**
     * True after the first click since the latest onADPresent; reportClick receives its negation,
     * so only that first click is reported with true.
     */
    public volatile boolean clicked = false;
    public SplashAD splashAd;
    /**
     * Asset loaded in attachViews as the background image of the skip label.
     */
    public final String skipImageName = "opos_module_biz_ui_splash_skip_bn_img.png";

    public GdtSplashAd(Activity activity, String appId, String adId, String posId, AdParams adParams, SplashAdCallback callback) {
        this.activity = activity;
        // The activity's content frame; attachViews adds the whole splash layout to it and
        // detachViews removes it from it.
        this.contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        this.adId = adId;
        this.posId = posId;
        this.container = new RelativeLayout(activity);
        this.adContainer = new FrameLayout(activity);
        this.skipText = new TextView(activity);
        this.adParams = adParams;
        // Host-supplied bottom view; when null, attachViews builds one from the title and content
        // in adParams.
        this.bannerView = adParams.bottomView;
        this.callback = callback;
        // The skip label is handed to the SDK as its skip view, and the fetch timeout is narrowed
        // to int, so any fraction is dropped.
        this.splashAd = new SplashAD(activity, this.skipText, appId, posId, new SplashADListener() {
            @Override
            public void onADClicked() {
                LogTool.debug(TAG, "onADClicked:");
                if (destroyed) {
                    return;
                }
                AdReporter.getInstance().reportClick(adId, "gdt", "1", "", !clicked);
                clicked = true;
                if (GdtSplashAd.this.callback != null) {
                    GdtSplashAd.this.callback.onAdClicked();
                }
            }

            @Override
            public void onADDismissed() {
                LogTool.debug(TAG, "onADDismissed:");
                if (destroyed) {
                    return;
                }
                AdReporter.getInstance().reportDismiss(adId, "gdt");
                if (GdtSplashAd.this.callback != null) {
                    GdtSplashAd.this.callback.onAdDismissed();
                }
            }

            @Override
            public void onADExposure() {
                LogTool.debug(TAG, "onADExposure:");
            }

            @Override
            public void onADPresent() {
                LogTool.debug(TAG, "onADPresent:");
                if (destroyed) {
                    return;
                }
                if (skipText != null) {
                    skipText.setVisibility(View.VISIBLE);
                }
                // Reset so the first click on this presentation is reported as a first click
                // again.
                clicked = false;
                AdReporter.getInstance().reportExposure(adId, "gdt", true);
                if (GdtSplashAd.this.callback != null) {
                    GdtSplashAd.this.callback.onAdPresent();
                }
            }

            @Override
            public void onADTick(long l) {
                LogTool.debug(TAG, "onADTick:" + l);
                if (destroyed) {
                    return;
                }
                if (skipText != null) {
                    // Remaining milliseconds become rounded seconds: 4600 ms gives 4.6, rounded to
                    // 5, shown as 跳过 5; 4400 ms gives 4.
                    skipText.setText(String.format("跳过 %d", Math.round(l / 1000.0f)));
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LogTool.debug(TAG, "onNoAD:");
                if (destroyed) {
                    return;
                }
                // A fresh random UUID goes with every error report.
                AdReporter.getInstance().reportError(adId, "gdt", UUID.randomUUID().toString(), adError.getErrorCode());
                if (GdtSplashAd.this.callback != null) {
                    // The callback gets the mapped code, while the raw SDK code and message go
                    // into the text.
                    GdtSplashAd.this.callback.onAdFailed(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()),
                            "gdt,code:" + adError.getErrorCode() + " ,msg:" + adError.getErrorMsg());
                }
            }
        }, (int) adParams.fetchTimeout);

        if (adContainer == null || splashAd == null) {
            return;
        }
        // The layout must already sit in the content view before fetchAndShowIn renders into
        // adContainer.
        this.attachViews();
        splashAd.fetchAndShowIn(adContainer);
    }

    private void attachViews() {
        if (destroyed) {
            return;
        }
        if (container == null) {
            return;
        }
        if (adContainer == null || contentView == null) {
            return;
        }
        // Clears any earlier layout first, so a repeated attach does not add children that already
        // have a parent, which addView rejects with an exception.
        detachViews();
        //底部区域
        if (container != null) {
            RelativeLayout.LayoutParams lp = null;
            if (bannerView != null) {
                // Banner height is 0.3778 of the screen width, rounded: a 1080 px wide screen
                // gives 1080 * 0.3778 + 0.5 = 408.52, cast to 408 px.
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(container.getContext()) * 0.3778f + 0.5f));
            } else {
                BannerData bannerData = new BannerData(); // 封装展示数据
                bannerData.setContent(adParams.content);
                bannerData.setTitle(adParams.title);
                bannerView = new SplashBottomArea(container.getContext(), bannerData).getView();
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth(container.getContext()) * 0.3778f + 0.5f));
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            container.addView(bannerView, lp);
            // Id 1 is what the ad frame's ABOVE rule below refers to, which puts the ad frame
            // above the banner.
            bannerView.setId(1);
        }
        //广告区域
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ABOVE, 1);
            container.addView(adContainer, lp);
        }
        if (skipText != null && container != null) {
            // Hidden until onADPresent makes it visible, so the countdown does not appear before
            // the ad does.
            skipText.setVisibility(View.INVISIBLE);
            skipText.setGravity(Gravity.CENTER);
            skipText.setTextColor(Color.parseColor("#ffffff"));
            skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ViewUtils.setBackground(skipText, AssetUtils.loadAssetImage(container.getContext(), skipImageName));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(container.getContext(), 64.0f),
                    ScreenUtils.dip2px(container.getContext(), 27.0f));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Top margin is 27 dp when the screen ratio equals 2.1111112 exactly or is at least
            // 2.1666667, and 22 dp otherwise, including when there is no activity.
            lp.topMargin = ScreenUtils.dip2px(container.getContext(),
                    activity != null && (2.1111112f == ScreenUtils.getScreenRatio(activity) || 2.1666667f <= ScreenUtils.getScreenRatio(activity)) ? 27 : 22);
            lp.rightMargin = ScreenUtils.dip2px(container.getContext(), 16.0f);
            container.addView(skipText, lp);
        }
        // The layout fills the content view and is drawn over the activity's existing children.
        contentView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detachViews() {
        if (container != null) {
            container.removeAllViews();
        }
        // Removes the layout only while it is still a child of this content view.
        if (contentView != null && container != null && container.getParent() == contentView) {
            contentView.removeView(container);
        }
    }

    /**
     * 销毁广告对象，释放资源
     */
    @Override
    public void destroy() {
        LogTool.debug(TAG, "destroyAd");
        // Set before teardown so any SDK callback arriving during or after it returns early.
        this.destroyed = true;
        detachViews();
        // With these references cleared, the destroyed flag makes attachViews return at its first
        // check.
        splashAd = null;
        container = null;
        contentView = null;
        callback = null;
    }
}
