/*
 * Builds banner, interstitial, reward video, splash, native and native template ads on top of the
 * com.qq.e ad SDK, for the rest of the ad layer to use through AdProvider. init stores the app id
 * and key once. Each create method that builds an ad then passes that stored app id to the ad's
 * constructor, along with the caller's appId and adId arguments. Those methods return null when
 * the Activity or Context is null. checkProvider inspects the manifest once and caches its answer,
 * and interstitial video always yields null.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.util.ProviderTool;
import com.ixtavio.mobad.ad.AdProvider;
import com.ixtavio.mobad.ad.banner.AdBannerAd;
import com.ixtavio.mobad.ad.banner.AdBannerListener;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialAd;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialListener;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialVideoAd;
import com.ixtavio.mobad.ad.interstitial.AdInterstitialVideoListener;
import com.ixtavio.mobad.ad.nativead.AdNativeAdvanceAd;
import com.ixtavio.mobad.ad.nativead.AdNativeAdvanceListener;
import com.ixtavio.mobad.ad.nativead.AdSizeParams;
import com.ixtavio.mobad.ad.nativead.AdTemplateAd;
import com.ixtavio.mobad.ad.nativead.AdTemplateListener;
import com.ixtavio.mobad.ad.reward.AdBaseListener;
import com.ixtavio.mobad.ad.reward.RewardVideoAd;
import com.ixtavio.mobad.ad.splash.AdLifecycle;
import com.ixtavio.mobad.ad.splash.AdParams;
import com.ixtavio.mobad.ad.splash.SplashAdCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GdtAdCreator implements AdProvider {
    /**
     * Empty until init runs. The create methods pass this field, not their own appId argument, as
     * the SDK app id, so an ad created before init gets an empty id.
     */
    public String appId = "";
    /**
     * Guards init so that only the first call with a non-empty app id takes effect. It is set back
     * to false when the id is empty, so a later init can retry.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * 1000 * 60 * 10 = 600,000, handed to each reward video ad as its timeout.
     */
    public int rewardTimeout = 1000 * 60 * 10;
    public int bannerTimeout = 1000 * 60 * 10;
    /**
     * Same 600,000 value, passed to each interstitial ad.
     */
    public int interstitialTimeout = 1000 * 60 * 10;

    /**
     * Cached result of checkProvider. Once it is set, the manifest is never checked again by this
     * instance.
     */
    public ProviderResult providerResult;
    public String appKey;

    @Override
    public ProviderResult checkProvider(Context context) {
        if (providerResult != null) {
            return providerResult;
        }
        Uri contentUri = Uri.parse("content://" + context.getPackageName() + ".fileprovider");
        if (!ProviderTool.isProviderExist(context, contentUri)) {
            providerResult = new ProviderResult(false, "has not config provider in manifest: android.support.v4.content.FileProvider");
        } else {
            providerResult = new ProviderResult(true, "");
        }
        return providerResult;
    }

    @Override
    public void init(Context context, String appId, String appName, String appKey, boolean isDebug) {
        // compareAndSet admits only one caller, even when several threads race into init. While
        // the flag is true, later calls are ignored and cannot replace the stored id and key.
        if (initialized.compareAndSet(false, true)) {
            LogTool.debug("GDTAdCreator", "init appId:" + appId);
            this.appId = appId;
            this.appKey = appKey;
            // The fields already hold the empty id at this point. Clearing the flag only reopens
            // init for another attempt.
            if (TextUtils.isEmpty(appId)) {
                initialized.set(false);
            }
        }
    }

    @Override
    public AdInterstitialAd createInterstitialAd(Activity activity, String appId, String adId, AdInterstitialListener adInterstitialListener) {
        if (activity == null) {
            LogTool.debug("GDTAdCreator", "createInterstitialAd  but context is null");
            return null;
        }
        // The constructor takes (activity, sdkAppId, adId, posId, ...). The stored app id comes
        // first, and the caller's appId and adId fill the constructor's next two slots.
        return new GdtInterstitialAd(activity, this.appId, appId, adId, interstitialTimeout, adInterstitialListener);
    }

    @Override
    public AdInterstitialVideoAd createInterstitialVideoAd(Activity activity, String appId, String adId, boolean autoPlay, AdInterstitialVideoListener adInterstitialVideoListener) {
        // Interstitial video is not offered by this provider, so callers must handle the null.
        return null;
    }

    @Override
    public AdBannerAd createBannerAd(Activity activity, String appId, String posId, AdBannerListener adListener) {
        if (activity == null) {
            LogTool.debug("GDTAdCreator", "createBannerAd but context is null");
            return null;
        }
        return new GdtBannerAd(activity, this.appId, appId, posId, adListener);
    }

    @Override
    public RewardVideoAd createRewardVideoAd(Context context, String appId, String adId, boolean isInter, AdBaseListener adListener) {
        if (context == null) {
            LogTool.debug("GDTAdCreator", "create reward video but context is null");
            return null;
        }
        // Reward videos accept any Context rather than only an Activity, and isInter is not used
        // here.
        return new GdtRewardVideoAd(context, this.appId, appId, adId, rewardTimeout, adListener);
    }

    @Override
    public AdLifecycle createSplashAd(Activity activity, String appId, String adId, boolean optimal, AdParams adParams, SplashAdCallback callback) {
        LogTool.debug("GDTAdCreator", "createSplashAd:" + adId);
        if (activity == null) {
            LogTool.debug("GDTAdCreator", "createSplashAd but context is null");
            return null;
        }
        return new GdtSplashAd(activity, this.appId, appId, adId, adParams, callback);
    }

    @Override
    public AdNativeAdvanceAd createNativeAdvanceAd(Context context, String appId, String adId, int picSizeType, int videoSizeType, AdNativeAdvanceListener adModelListener) {
        LogTool.debug("GDTAdCreator", "createNativeAdvanceAd:" + adId);
        if (context == null) {
            LogTool.debug("GDTAdCreator", "createNativeAdvanceAd but context is null");
            return null;
        }
        // The appKey from init is forwarded only to native ads, where it seeds their material
        // helper.
        return new GdtNativeAd(context, this.appId, appId, adId, appKey, adModelListener);
    }

    @Override
    public AdTemplateAd createNativeTempletAd(Context context, AdSizeParams adSizeParams, String appId, String adId, AdTemplateListener adModelListener) {
        LogTool.debug("GDTAdCreator", "createNativeTempletAd:" + adId);
        if (context == null) {
            LogTool.debug("GDTAdCreator", "createNativeTempletAd but context is null");
            return null;
        }
        return new GdtNativeTempletAd(context, adSizeParams, this.appId, appId, adId, adModelListener);
    }
}
