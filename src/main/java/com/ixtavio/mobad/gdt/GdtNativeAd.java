/*
 * Requests unified native ads from the SDK and wraps each returned item in a GdtNativeAdvanceData
 * for the AdNativeBase listener. The class is its own SDK listener. loadAd stores the request id
 * and asks for one ad. onADLoaded or onNoAD then report with that id and notify the base class.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.syssvc.conn.NetTool;
import com.ixtavio.mobad.ad.nativead.AdMaterial;
import com.ixtavio.mobad.ad.nativead.AdNativeAdvanceAd;
import com.ixtavio.mobad.ad.nativead.AdNativeAdvanceListener;
import com.ixtavio.mobad.ad.nativead.AdNativeBase;
import com.ixtavio.mobad.ad.nativead.AdNativeData;
import com.ixtavio.mobad.ad.nativead.ImageInfo;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GdtNativeAd extends AdNativeBase implements AdNativeAdvanceAd, NativeADUnifiedListener {
    public Context context;
    public NativeUnifiedAD nativeAd;
    /**
     * Shared by every item this ad loads. It is built from appKey, or from an empty key when
     * appKey is null or empty.
     */
    public AdMaterial dataHelper;
    public String adId;
    public String posId;
    public final int maxVideoDuration = 60;
    public final int cellularPlayPolicy = 2;
    public final int containerRenderType = 1;
    /**
     * Number of ads requested per loadData call.
     */
    public final int loadCount = 1;
    public String requestId;

    public GdtNativeAd(Context context, String appId, String adId, String posId, String appKey,
                       AdNativeAdvanceListener modelListener) {
        super(modelListener);
        this.context = context;
        this.adId = adId;
        this.posId = posId;
        // This object is registered as the listener, so results arrive in onADLoaded and onNoAD
        // below.
        nativeAd = new NativeUnifiedAD(context, appId, posId, this);
        nativeAd.setMaxVideoDuration(maxVideoDuration);
        // Videos autoplay only on wifi
        nativeAd.setVideoPlayPolicy(NetTool.isWifiConnected(context) ? 1 : cellularPlayPolicy);
        nativeAd.setVideoADContainerRender(containerRenderType);
        dataHelper = new ImageInfo(TextUtils.isEmpty(appKey) ? "" : appKey, "");
    }

    @Override
    public void destroy() {
        super.destroy();
        // loadAd must not be called after destroy, since nativeAd is used there without a null
        // check.
        nativeAd = null;
    }

    @Override
    public boolean loadAd(String requestId) {
        this.requestId = requestId;
        nativeAd.loadData(loadCount);
        return true;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        AdReporter.getInstance().reportReceive(adId, "gdt", requestId);
        // A null list from the SDK is passed to notifyLoaded as null, and an empty list stays
        // empty.
        List<AdNativeData> adNativeDataList = null;
        if (list != null) {
            adNativeDataList = new ArrayList<>();
            for (NativeUnifiedADData data : list) {
                // Each item shares the same context, ad id and material helper.
                adNativeDataList.add(new GdtNativeAdvanceData(context, data, adId, dataHelper));
            }
        }
        notifyLoaded(new Callable() {
            @Override
            public Object call() throws Exception {
                return true;
            }
        }, adNativeDataList);
    }

    @Override
    public void onNoAD(AdError adError) {
        AdReporter.getInstance().reportError(adId, "gdt", requestId, adError.getErrorCode());
        notifyError(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), "gdt error msg:" + adError.getErrorMsg());
    }
}
