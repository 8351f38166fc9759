/*
 * Adapts one SDK unified native ad object (NativeUnifiedADData) to the app's AdNativeData
 * interface. The constructor registers this object as the SDK's event listener and builds a
 * VideoOption and a MediaView once. The text, icon and image accessors read from the SDK object,
 * and the two list accessors cache their lists. bindMediaView puts the shared MediaView into the
 * caller's container and forwards some SDK video callbacks to the stored AdMediaListener. SDK
 * exposure, click and error events arrive through the NativeADEventListener methods, which report
 * to AdReporter and forward to the AdEventListener given to setAdEventListener; destroy drops that
 * listener and destroys the SDK object.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.ad.nativead.AdEventListener;
import com.ixtavio.mobad.ad.nativead.AdInteractionParams;
import com.ixtavio.mobad.ad.nativead.AdMaterial;
import com.ixtavio.mobad.ad.nativead.AdMediaContainer;
import com.ixtavio.mobad.ad.nativead.AdMediaListener;
import com.ixtavio.mobad.ad.nativead.AdNativeData;
import com.ixtavio.mobad.ad.nativead.ImageInfo;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯原生视频封装类
 */

public final class GdtNativeAdvanceData implements AdNativeData, NativeADEventListener {

    /**
     * 原生广告联盟信息
     */
    private NativeUnifiedADData nativeData;
    /**
     * 广告事件处理接口
     */
    private AdEventListener listener;
    /**
     * 广告id
     */
    private String posId;
    /**
     * 广告素材信息
     */
    private AdMaterial material;
    /**
     * 是否已经曝光
     */
    private boolean exposed = false;
    /**
     * 是否已经点击
     */
    private boolean clicked = false;

    /**
     * Cached icon list. It stays null while the SDK icon URL is empty, so getIconList checks the
     * URL again on every call until one appears.
     */
    private List<AdMaterial> iconList;

    /**
     * Cached image list. After the first getImageList call it is never null, though it may be
     * empty.
     */
    private List<AdMaterial> imageList;

    /**
     * Built once in the constructor from the playback fields below; changing those fields later
     * does not change this option.
     */
    private VideoOption videoOption;

    /**
     * One MediaView per ad, reused by every bindMediaView call and moved between containers when
     * needed.
     */
    private MediaView mediaView;

    //控制广告播放的策略
    private int autoPlayPolicy = 0;
    //控制视频播放过程中是否静音
    private boolean autoPlayMuted = true;
    //控制组件内是否展示CoverImages
    private boolean needCoverImage = true;
    //控制组件内是否展示进度条
    private boolean needProgressBar = true;
    //控制组件是否允许详情页模式播放
    private boolean enableDetailPage = true;
    //控制组件是否允许用户点击控制播放
    private boolean enableUserControl = false;

    /**
     * Replaced on each bindMediaView call and read by the SDK video callbacks when they fire.
     */
    private AdMediaListener mediaListener;

    /**
     * Installed on whichever container receives the MediaView. Only onResume acts: it resumes SDK
     * playback, and pause events are ignored.
     */
    private AdMediaContainer.ViewStatisCallback statisCallback = new AdMediaContainer.ViewStatisCallback() {

        @Override
        public void onPause(boolean resetPause) {

        }

        @Override
        public void onResume() {
            LogTool.debug("GDTNativeAdvanceData", "mNativeData.resume();");
            if(nativeData!=null){
                nativeData.resume();
            }
        }
    };

    /**
     * The SDK object must be non-null, because the listener is registered on it at once. The
     * context is used only to create the MediaView.
     */
    public GdtNativeAdvanceData(Context context, NativeUnifiedADData nativeUnifiedADData, String posId, AdMaterial material) {
        this.nativeData = nativeUnifiedADData;
        this.material = material;
        this.nativeData.setNativeAdEventListener(this);
        this.posId = posId;
        // Field initializers run before this body, so the builder gets muted autoplay, policy 0,
        // cover image, progress bar, detail page on and user control off.
        videoOption = new VideoOption.Builder().
                setAutoPlayMuted(this.autoPlayMuted).
                setAutoPlayPolicy(this.autoPlayPolicy).
                setNeedCoverImage(this.needCoverImage).
                setNeedProgressBar(this.needProgressBar).
                setEnableDetailPage(this.enableDetailPage).
                setEnableUserControl(this.enableUserControl).
                build();

        mediaView = new MediaView(context);
    }

    @Override
    public String getTitle() {
        return this.nativeData.getTitle();
    }

    @Override
    public String getDesc() {
        return this.nativeData.getDesc();
    }

    @Override
    public List<AdMaterial> getIconList() {
        if (iconList != null) {
            return iconList;
        } else {
            // With an empty URL nothing is cached and null is returned.
            if (!TextUtils.isEmpty(this.nativeData.getIconUrl())) {
                iconList = new ArrayList<>();
                iconList.add(new ImageInfo(this.nativeData.getIconUrl(),""));
            }
            return iconList;
        }
    }

    @Override
    public List<AdMaterial> getImageList() {
        if (imageList != null) {
            return imageList;
        } else {
            //组图广告
            if (this.nativeData.getAdPatternType() == 3) {
                imageList = new ArrayList<>();
                // A null SDK image list yields an empty cached list.
                if(this.nativeData.getImgList()!=null){
                    for (String img : this.nativeData.getImgList()) {
                        imageList.add(new ImageInfo(img,""));
                    }
                }
            } else {
                imageList = new ArrayList<>();
                if (!TextUtils.isEmpty(this.nativeData.getImgUrl())) {
                    imageList.add(new ImageInfo(this.nativeData.getImgUrl(),""));
                }
            }
            return imageList;
        }
    }


    @Override
    public int getMaterialType() {
        int result;
        //将广点通的广告样式映射为内部素材类型
        switch (this.nativeData.getAdPatternType()) {
            case 1:
                result = 3;
                break;
            case 2:
                result = 13;
                break;
            case 3:
                result = 8;
                break;
            case 4:
                result = 6;
                break;
            default:
                result = 0;
        }
        return result;
    }

    @Override
    public AdMaterial getMaterial() {
        return material;
    }

    @Override
    public String getExtraInfo() {
        return "";
    }

    @Override
    public boolean isAdValid() {
        // Always true; no expiry or state is checked.
        return true;
    }

    @Override
    public void setAdEventListener(AdEventListener l) {
        listener = l;
    }

    @Override
    public void bindAdToView(Context context, AdInteractionParams params, List<View> views) {
        // The views list is passed straight to the SDK, with null for its third argument.
        nativeData.bindAdToView(context, params, null, views);
    }

    @Override
    public void bindMediaView(Context context, AdMediaContainer nativeMediaView, AdMediaListener mediaListener) {
        // Stored before the null checks so the error posted below can reach this listener. The
        // callbacks and posted runnables read the field when they run, so they use whatever
        // listener the most recent bindMediaView stored.
        this.mediaListener = mediaListener;
        if(nativeMediaView==null){
            LogTool.warn("GDTNativeAdvanceData", "bindMediaView but nativeMediaView is null");
            LogTool.debug("GDTNativeAdvanceData", "notifyOnAdFailed code=10210,msg=MediaView constainer is null");
            if (mediaListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        GdtNativeAdvanceData.this.mediaListener.onVideoError(10210, "MediaView constainer is null");
                    }
                });
            }

            return;
        }

        if (this.nativeData == null) {
            LogTool.warn("GDTNativeAdvanceData", "bindMediaView but mNativeData is null");
            return;
        }

        // There are three cases. A MediaView with no parent is added to the cleared container at
        // full size. A MediaView in another container is detached and added to the cleared
        // container with no explicit layout params. A MediaView already in this container is left
        // in place. The callback is installed only in the first two cases.
        if (mediaView.getParent() == null) {
            nativeMediaView.removeAllViews();
            // mediaView fills the container. If it is already inside this same container, it is
            // left as it is.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nativeMediaView.addView(mediaView, params);
            nativeMediaView.setIViewStatisCallback(statisCallback);
        } else if (nativeMediaView != mediaView.getParent()) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            nativeMediaView.removeAllViews();
            nativeMediaView.addView(mediaView);
            nativeMediaView.setIViewStatisCallback(statisCallback);
        }

        // Runs on every call, even when the view did not move. Only start, completion and error
        // reach the media listener; the other callbacks only log.
        nativeData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int duration) {
                LogTool.debug("GDTNativeAdvanceData", "onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoStart");
                if (GdtNativeAdvanceData.this.mediaListener!=null) {
                    GdtNativeAdvanceData.this.mediaListener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                if (GdtNativeAdvanceData.this.mediaListener!=null) {
                    GdtNativeAdvanceData.this.mediaListener.onVideoComplete();
                }
            }
            @Override
            public void onVideoStop() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                LogTool.debug("GDTNativeAdvanceData", "onVideoClicked");
            }

            @Override
            public void onVideoError(AdError adError) {
                // A null SDK error is dropped. The SDK code is mapped by ErrorCodeMapper, and the
                // mapped code appears both as the argument and inside the message.
                if (GdtNativeAdvanceData.this.mediaListener!=null&&adError != null) {
                    GdtNativeAdvanceData.this.mediaListener.onVideoError(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), "gdt errorCode:" +ErrorCodeMapper.mapErrorCode(adError.getErrorCode()) +",error msg:"+ adError.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Later SDK events are no longer forwarded. The exposed and clicked flags are not reset.
        listener = null;
        if (nativeData != null) {
            nativeData.destroy();
        }
    }

    @Override
    public void onADExposed() {
        // Only the first exposure is reported and forwarded. Since exposed is false here, the
        // report always receives true.
        if (!exposed) {
            AdReporter.getInstance().reportExposure(posId, "gdt", !exposed);
            exposed = true;
            if (listener != null) {
                listener.onAdExposure();
            }
        }
    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void onADError(AdError error) {
        if (listener!=null) {
            // The SDK code is mapped through ErrorCodeMapper before it is forwarded.
            listener.onAdError(ErrorCodeMapper.mapErrorCode(error.getErrorCode()), "gdt error msg:" + error.getErrorMsg());
        }
    }

    @Override
    public void onADClicked() {
        LogTool.debug("", "gdt ad click");
        // Every click is reported and forwarded. The last report argument is true only for the
        // first click, because clicked is set right after.
        AdReporter.getInstance().reportClick(posId, "gdt", "1", "1", !clicked);
        clicked = true;
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public String getClickButtonText() {
        // The label depends only on whether the SDK marks the ad as an app ad.
        return this.nativeData.isAppAd() ? "点击下载" : "点击查看";
    }

}
