// Stand-in for the GDT ad SDK's template ad loader: loadAD(count) answers with count
// NativeExpressADViews of the asked size, which report to the NativeExpressADListener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    /** Landing pages and downloads are not simulated. */
    public void setBrowserType(BrowserType type) {
    }

    /**
     * Ignored in this stub, unlike the GDT SDK, where the policy decides whether a download
     * started from the ad asks the user first.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    /**
     * This stub always answers with exactly count views and makes no request, where the GDT SDK
     * fetches ads and may return fewer than count.
     */
    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeExpressADView(context, adSize, listener));
            }
            listener.onADLoaded(list);
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
