package com.ixtavio.mobad.ad;

import android.app.Activity;
import android.content.Context;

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

/**
 * An ad platform: checks that the host is set up for it, takes the platform's ids once, and
 * builds each kind of ad. A create method returns null when it cannot build the ad.
 */
public interface AdProvider {

    /** Whether the host has declared what the platform needs, and if not, why. */
    ProviderResult checkProvider(Context context);

    void init(Context context, String appId, String appName, String appKey, boolean isDebug);

    AdInterstitialAd createInterstitialAd(Activity activity, String appId, String adId, AdInterstitialListener listener);

    AdInterstitialVideoAd createInterstitialVideoAd(Activity activity, String appId, String adId, boolean autoPlay, AdInterstitialVideoListener listener);

    AdBannerAd createBannerAd(Activity activity, String appId, String posId, AdBannerListener listener);

    RewardVideoAd createRewardVideoAd(Context context, String appId, String adId, boolean isInter, AdBaseListener listener);

    AdLifecycle createSplashAd(Activity activity, String appId, String adId, boolean optimal, AdParams adParams, SplashAdCallback callback);

    AdNativeAdvanceAd createNativeAdvanceAd(Context context, String appId, String adId, int picSizeType, int videoSizeType, AdNativeAdvanceListener listener);

    AdTemplateAd createNativeTempletAd(Context context, AdSizeParams adSizeParams, String appId, String adId, AdTemplateListener listener);

    /** The result of checkProvider. */
    class ProviderResult {
        public final boolean success;
        public final String message;

        public ProviderResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
