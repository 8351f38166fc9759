// Stand-in for the GDT ad SDK's native ad loader: loadData(count) answers with count video ads
// (pattern type 2) that carry a title, a description, an icon URL and image URLs.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Video length, play policy and container rendering are not simulated. */
    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                String url = "http://localhost/ad/" + posId + "/" + i;
                list.add(new NativeUnifiedADData("Ad " + i, "A placeholder ad", url + "/icon.png",
                        Arrays.asList(url + "/image1.png", url + "/image2.png"), 2));
            }
            listener.onADLoaded(list);
        });
    }
}
