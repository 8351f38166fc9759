/*
 * Turns each ad event into one row and inserts it through the content resolver at the statistic
 * uri of MobAdGlobalProvider's authority. A row holds the event name, ad id, platform, request id,
 * error code, click area and type, first flag and time. The public report methods differ only in
 * the event name and the fields they fill, leaving the rest null, 0 or false. init stores the
 * context that every later report uses.
 */
package com.ixtavio.mobad.service.report;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.provider.MobAdGlobalProvider;

/**
 * Records the ads' events: each report is one row inserted into the statistic store through
 * MobAdGlobalProvider. Until the provider hands over the context a report is dropped.
 */
public final class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    /**
     * volatile, so a report on any thread sees the context that init set on another.
     */
    private volatile Context context;

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        this.context = app != null ? app : context;
    }

    public void reportReceive(String adId, String platform, String requestId) {
        report("receive", adId, platform, requestId, 0, null, null, false);
    }

    /** code is the platform's own error code. */
    public void reportError(String adId, String platform, String requestId, int code) {
        report("error", adId, platform, requestId, code, null, null, false);
    }

    public void reportExposure(String adId, String platform, boolean first) {
        report("exposure", adId, platform, null, 0, null, null, first);
    }

    public void reportClick(String adId, String platform, String clickArea, String clickType, boolean first) {
        report("click", adId, platform, null, 0, clickArea, clickType, first);
    }

    public void reportClose(String adId, String platform) {
        report("close", adId, platform, null, 0, null, null, false);
    }

    public void reportDismiss(String adId, String platform) {
        report("dismiss", adId, platform, null, 0, null, null, false);
    }

    public void reportSkip(String adId, String platform) {
        report("skip", adId, platform, null, 0, null, null, false);
    }

    private void report(String event, String adId, String platform, String requestId, int errorCode,
                        String clickArea, String clickType, boolean first) {
        // Read once into a local so the null check and the insert use the same value even if init
        // runs concurrently.
        Context ctx = context;
        if (ctx == null) {
            LogTool.debug("AdReporter", "no context yet, dropped " + event + " of " + adId);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("ad_id", adId);
        values.put("platform", platform);
        values.put("request_id", requestId);
        values.put("error_code", errorCode);
        values.put("click_area", clickArea);
        values.put("click_type", clickType);
        // Stored as 1 or 0 in the INTEGER column; time is the wall-clock milliseconds at the
        // moment of the report, not of the event's source.
        values.put("first", first ? 1 : 0);
        values.put("time", System.currentTimeMillis());
        ctx.getContentResolver().insert(Uri.parse("content://" + MobAdGlobalProvider.getAuthority(ctx) + "/statistic"), values);
    }
}
