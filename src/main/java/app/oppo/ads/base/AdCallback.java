package app.oppo.ads.base;

/**
 * The host's ad events; each names the ad by its posId.
 */
public interface AdCallback {

    void onAdSize(String posId, int w, int h);

    void onAdReady(String posId);

    void onAdFailed(String posId, int code, String msg);

    void onAdShow(String posId);

    void onAdClick(String posId);

    /// complete: whether the ad ran to its end before it closed.
    void onAdClose(String posId, boolean complete);
}
