/*
 * Wraps an SDK banner ad for a game screen. The constructor creates the BannerAd, routes each of
 * its listener events to the shared AdCallback tagged with posId, then hides the ad and starts a
 * load. Every later operation (attach, detach, show, hide, load, destroy) posts its work to the
 * game view's message queue and reads the ad field again inside the task. Work therefore runs in
 * post order, and a task queued after destroy finds no ad and does nothing.
 */
package app.oppo.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

import app.oppo.ads.base.AdBase;
import app.oppo.ads.base.AdCallback;

public class OppoBannerAd extends AdBase {

    /// 构造.
    public OppoBannerAd(Activity act, View gameView, AdCallback cb,
                        String adID,
                        int x, int y, int w, int h) {
        // The position values go only to the base class; this constructor itself uses just adID,
        // to create the BannerAd.
        super(act, gameView, cb, "banner", "oppo", adID, x, y, w, h);

        if (this.ad != null) {
            ((BannerAd)this.ad).destroyAd();
            this.ad = null;
        }
        BannerAd ad = new BannerAd(this.activity, adID);
        ad.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                Log.d("Ads", "ads Banner onAdReady");
                // Report the banner size once the view has been laid out, on the game view's thread.
                OppoBannerAd.this.view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The ad may have been destroyed during the 500 ms delay. In that case the
                        // size report is skipped, but onAdReady below is still reported.
                        if (OppoBannerAd.this.ad != null) {
                            View adView = ((BannerAd) OppoBannerAd.this.ad).getAdView();
                            if (adView != null) {
                                Log.d("Ads", "banner size=" + adView.getWidth() + "," + adView.getHeight());
                                OppoBannerAd.this.callback.onAdSize(OppoBannerAd.this.posId, adView.getWidth(), adView.getHeight());
                            }
                        }
                        OppoBannerAd.this.callback.onAdReady(OppoBannerAd.this.posId);
                    }
                }, 500);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                OppoBannerAd.this.callback.onAdFailed(OppoBannerAd.this.posId, code, msg);
            }

            @Override
            public void onAdFailed(String msg) {
                // The message-only failure variant carries no code, so -1 is passed to the
                // callback in its place.
                OppoBannerAd.this.callback.onAdFailed(OppoBannerAd.this.posId, -1, msg);
            }

            @Override
            public void onAdShow() {
                OppoBannerAd.this.callback.onAdShow(OppoBannerAd.this.posId);
            }

            @Override
            public void onAdClick() {
                OppoBannerAd.this.callback.onAdClick(OppoBannerAd.this.posId);
            }

            @Override
            public void onAdClose() {
                // A close of the banner is always reported with true here.
                OppoBannerAd.this.callback.onAdClose(OppoBannerAd.this.posId, true);
            }
        });
        this.setAd(ad);
        // Hide is queued before load. If the SDK already has an ad view when that task runs, the
        // view is made invisible before loading begins.
        this.hide();
        this.load();
    }

    @Override
    public void destroy() {
        if (this.ad == null) return;
        // The field is cleared only inside the posted task, so tasks posted earlier still see the
        // ad, and tasks posted later find none and do nothing.
        this.view.post(new Runnable() {
            @Override
            public void run() {
                if (OppoBannerAd.this.ad == null) return;
                ((BannerAd) OppoBannerAd.this.ad).destroyAd();
                OppoBannerAd.this.ad = null;
            }
        });
    }

    @Override
    public void attach(FrameLayout view) {
        // The early check avoids posting at all when no ad exists. The check inside the task
        // covers a destroy that ran between posting and running.
        if (this.ad == null) return;
        this.view.post(new Runnable() {
            @Override
            public void run() {
                BannerAd ad = (BannerAd) OppoBannerAd.this.ad;
                if (ad == null) return;
                if (ad.getAdView() != null) {
                    // Attach and detach must be given the same FrameLayout for removeView to find
                    // the SDK view later.
                    view.addView(ad.getAdView());
                }
            }
        });
    }

    @Override
    public void detach(FrameLayout view) {
        if (this.ad == null) return;
        this.view.post(new Runnable() {
            @Override
            public void run() {
                BannerAd ad = (BannerAd) OppoBannerAd.this.ad;
                if (ad == null) return;
                if (ad.getAdView() != null) {
                    view.removeView(ad.getAdView());
                }
            }
        });
    }

    @Override
    public void hide() {
        if (this.ad == null) return;
        this.view.post(new Runnable() {
            @Override
            public void run() {
                BannerAd ad = (BannerAd) OppoBannerAd.this.ad;
                if (ad == null) return;
                if (ad.getAdView() != null) {
                    // INVISIBLE keeps the space the view takes in its parent's layout, unlike
                    // GONE, so show only has to flip visibility back.
                    ad.getAdView().setVisibility(View.INVISIBLE);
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
                BannerAd ad = (BannerAd) OppoBannerAd.this.ad;
                if (ad == null) return;
                // The outcome arrives later through the listener set in the constructor, as
                // onAdReady or one of the onAdFailed variants.
                ad.loadAd();
            }
        });
    }

    @Override
    public void show() {
        if (this.ad == null) return;
        this.view.post(new Runnable() {
            @Override
            public void run() {
                BannerAd ad = (BannerAd) OppoBannerAd.this.ad;
                if (ad == null) return;
                if (ad.getAdView() != null) {
                    ad.getAdView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
