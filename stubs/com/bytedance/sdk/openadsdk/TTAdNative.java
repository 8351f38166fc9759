// Stand-in for the Pangolin ad SDK's ad loader, which a host creates with its Context:
// loadSplashAd answers on the main looper with a TTSplashAd, or with onError for an empty code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    /** The ad is fetched at once, so it never times out. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(20001, "no ad");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
