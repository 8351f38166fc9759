// Stand-in for the GDT ad SDK's native ad data: the texts and image URLs a host draws the ad
// from; bindAdToView makes the host's views report clicks and reports the exposure, and
// bindMediaView plays a video ad (pattern type 2) in a MediaView.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;

import java.util.List;

public class NativeUnifiedADData {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final List<String> imgList;
    private final int adPatternType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeADEventListener eventListener;

    public NativeUnifiedADData(String title, String desc, String iconUrl, List<String> imgList, int adPatternType) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.imgList = imgList;
        this.adPatternType = adPatternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The first image, the cover of a video ad. */
    public String getImgUrl() {
        return imgList.isEmpty() ? null : imgList.get(0);
    }

    public List<String> getImgList() {
        return imgList;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public boolean isAppAd() {
        return false;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /** The container is the host's own object and logoParams places no logo here. */
    public void bindAdToView(Context context, Object container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        handler.post(() -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        if (adPatternType != 2) {
            return;
        }
        TextView video = new TextView(mediaView.getContext());
        video.setText(title);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        mediaView.removeAllViews();
        mediaView.addView(video);
        handler.post(listener::onVideoStart);
        handler.post(listener::onVideoCompleted);
    }

    /** Playback is never paused here, so there is nothing to resume. */
    public void resume() {
    }

    public void destroy() {
        eventListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
