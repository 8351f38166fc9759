package app.oppo.ads.base;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the OPPO ads: keeps what the ad was made with and the SDK object. Subclasses override the
 * operations they support; the rest do nothing.
 */
public abstract class AdBase {

    public Activity activity;
    /// The game view; every SDK call is posted to it.
    public View view;
    public AdCallback callback;
    public String type;
    public String platform;
    /// The host's ad position id, sent back in every callback.
    public String posId;
    /// The id handed to the SDK; posId unless a subclass derives it.
    public String adId;
    public int x;
    public int y;
    public int w;
    public int h;
    /// The SDK ad object.
    public Object ad = null;

    public AdBase(Activity act, View gameView, AdCallback cb, String type, String platform, String posId) {
        this(act, gameView, cb, type, platform, posId, 0, 0, 0, 0);
    }

    public AdBase(Activity act, View gameView, AdCallback cb, String type, String platform, String posId,
                  int x, int y, int w, int h) {
        this.activity = act;
        this.view = gameView;
        this.callback = cb;
        this.type = type;
        this.platform = platform;
        this.posId = posId;
        this.adId = posId;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public void load() {
    }

    public void show() {
    }

    public void hide() {
    }

    public void destroy() {
    }

    public void attach(FrameLayout view) {
    }

    public void detach(FrameLayout view) {
    }
}
