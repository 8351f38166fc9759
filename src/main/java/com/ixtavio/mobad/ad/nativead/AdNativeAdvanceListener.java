package com.ixtavio.mobad.ad.nativead;

import java.util.List;

/**
 * What a native ad load tells its host, on the main thread.
 */
public interface AdNativeAdvanceListener {
    void onAdSuccess(List<AdNativeData> list);

    void onAdFailed(int code, String msg);
}
