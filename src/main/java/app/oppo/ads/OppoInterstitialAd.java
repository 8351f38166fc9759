/*
 * Wraps one of two SDK interstitial kinds, chosen by a prefix of posId: a plain interstitial or an
 * interstitial video. The constructor splits posId and creates the matching SDK object with a
 * listener that forwards each event to the AdCallback, tagged with posId. It then starts a load.
 * Load, show and destroy post to the game view's queue and branch on adType again, because ad is
 * cast to the concrete class for each call. An adType other than the two known values creates no
 * SDK object and is never set with setAd.
 */
package app.oppo.ads;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

import app.oppo.ads.base.AdBase;
import app.oppo.ads.base.AdCallback;

public class OppoInterstitialAd extends AdBase {

    /**
     * These two strings are the only prefixes that produce an ad. adType keeps whatever prefix was
     * parsed, even an unknown one.
     */
    public static String TYPE_COMMON = "comm";
    public static String TYPE_VIDEO = "video";
    public String adType = TYPE_COMMON;

    public OppoInterstitialAd(Activity act, View gameView, AdCallback cb, String posId) {
        // The unsplit posId is handed to the base class, and adId is assigned afterwards from the
        // split.
        super(act, gameView, cb, "interstitial", "oppo", posId);

        // posId has the form "<type>><adId>".
        String[] posIds = posId.split(">");
        // Example: "video>ABC" splits to ["video", "ABC"], giving adType "video" and adId "ABC".
        // With "a>b>c", parts after the second are ignored. A posId with no ">" yields a
        // one-element array, so posIds[1] throws ArrayIndexOutOfBoundsException.
        this.adType = posIds[0];
        this.adId = posIds[1];

        if (this.adType.equals(OppoInterstitialAd.TYPE_VIDEO)) {
            // The video variant receives its listener through the constructor rather than through
            // setAdListener.
            InterstitialVideoAd ad = new InterstitialVideoAd(this.activity, this.adId, new IInterstitialVideoAdListener() {
                @Override
                public void onAdFailed(String msg) {
                    OppoInterstitialAd.this.callback.onAdFailed(OppoInterstitialAd.this.posId, -1, msg);
                }

                @Override
                public void onAdReady() {
                    OppoInterstitialAd.this.callback.onAdReady(OppoInterstitialAd.this.posId);
                }

                @Override
                public void onAdShow() {
                    OppoInterstitialAd.this.callback.onAdShow(OppoInterstitialAd.this.posId);
                }

                @Override
                public void onAdFailed(int code, String msg) {
                    OppoInterstitialAd.this.callback.onAdFailed(OppoInterstitialAd.this.posId, code, msg);
                }

                @Override
                public void onVideoPlayComplete() {
                    // Playing the video to its end is reported as a close with true, while
                    // onAdClose below reports false.
                    OppoInterstitialAd.this.callback.onAdClose(OppoInterstitialAd.this.posId, true);
                }

                @Override
                public void onAdClose() {
                    OppoInterstitialAd.this.callback.onAdClose(OppoInterstitialAd.this.posId, false);
                }

                @Override
                public void onAdClick() {
                    OppoInterstitialAd.this.callback.onAdClick(OppoInterstitialAd.this.posId);
                }
            });
            this.setAd(ad);
        } else if (this.adType.equals(OppoInterstitialAd.TYPE_COMMON)) {
            InterstitialAd ad = new InterstitialAd(this.activity, this.adId);
            ad.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdFailed(String msg) {
                    OppoInterstitialAd.this.callback.onAdFailed(OppoInterstitialAd.this.posId, -1, msg);
                }

                @Override
                public void onAdReady() {
                    OppoInterstitialAd.this.callback.onAdReady(OppoInterstitialAd.this.posId);
                }

                @Override
                public void onAdShow() {
                    OppoInterstitialAd.this.callback.onAdShow(OppoInterstitialAd.this.posId);
                }

                @Override
                public void onAdFailed(int code, String msg) {
                    OppoInterstitialAd.this.callback.onAdFailed(OppoInterstitialAd.this.posId, code, msg);
                }

                @Override
                public void onAdClose() {
                    // The plain interstitial has no completion event, so its close is always
                    // reported with true.
                    OppoInterstitialAd.this.callback.onAdClose(OppoInterstitialAd.this.posId, true);
                }

                @Override
                public void onAdClick() {
                    OppoInterstitialAd.this.callback.onAdClick(OppoInterstitialAd.this.posId);
                }
            });
            this.setAd(ad);
        }

        // Load is queued right away, so fetching starts as soon as the object is built.
        this.load();
    }

    @Override
    public void destroy() {
        if (this.ad == null) return;
        // The SDK object is destroyed on the view's queue, after any load or show that was posted
        // before it.
        this.view.post(new Runnable() {
            @Override
            public void run() {
                if (OppoInterstitialAd.this.adType.equals(OppoInterstitialAd.TYPE_VIDEO)) {
                    ((InterstitialVideoAd) OppoInterstitialAd.this.ad).destroyAd();
                } else if (OppoInterstitialAd.this.adType.equals(OppoInterstitialAd.TYPE_COMMON)) {
                    ((InterstitialAd) OppoInterstitialAd.this.ad).destroyAd();
                }
            }
        });
    }

    @Override
    public void load() {
        if (this.ad == null) return;
        this.view.post(new Runnable() {
            @Override
            public void run() {
                // adType was set in the constructor together with the stored object, so each
                // branch casts to the class that was created for that type.
                if (OppoInterstitialAd.this.adType.equals(OppoInterstitialAd.TYPE_VIDEO)) {
                    ((InterstitialVideoAd) OppoInterstitialAd.this.ad).loadAd();
                } else if (OppoInterstitialAd.this.adType.equals(OppoInterstitialAd.TYPE_COMMON)) {
                    ((InterstitialAd) OppoInterstitialAd.this.ad).loadAd();
                }
            }
        });
    }

    @Override
    public void show() {
        if (this.ad == null) return;
        this.view.post(new Runnable() {
            @Override
            public void run() {
                // Showing is posted as well, so it runs after any load queued earlier.
                if (OppoInterstitialAd.this.adType.equals(OppoInterstitialAd.TYPE_VIDEO)) {
                    ((InterstitialVideoAd) OppoInterstitialAd.this.ad).showAd();
                } else if (OppoInterstitialAd.this.adType.equals(OppoInterstitialAd.TYPE_COMMON)) {
                    ((InterstitialAd) OppoInterstitialAd.this.ad).showAd();
                }
            }
        });
    }

}
