/*
 * A content provider that routes URIs under a package-scoped authority to the app, strategy,
 * statistic, monitor and identity stores. onCreate starts AdReporter and registers the URI
 * patterns. Each data method first runs ensureInit, which sets the stores up once across threads,
 * and then dispatches on the matched code. A code that an operation does not handle returns null
 * or 0.
 */
package com.ixtavio.mobad.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.base.CmnConfig;
import com.ixtavio.mobad.service.report.AdReporter;

import java.util.concurrent.atomic.AtomicBoolean;

public class MobAdGlobalProvider extends ContentProvider {

    /**
     * Static, so it is shared by every instance in the process; the patterns are added in
     * onCreate, and until then every match yields NO_MATCH.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * APP and STRATEGY are served by AppDataStore; STATISTIC and MONITOR take only inserts;
     * OPEN_ID and OU_ID_STATUS take only queries.
     */
    private static final int APP_CODE = 1;
    private static final int STATISTIC_CODE = 2;
    private static final int OPEN_ID_CODE = 3;
    private static final int MONITOR_CODE = 4;
    private static final int STRATEGY_CODE = 5;
    private static final int OU_ID_STATUS_CODE = 6;

    private static final String OPEN_ID = "openId";
    private static final String OU_ID_STATUS_PATH="ouIdStatusPath";
    private static final String STATISTIC = "statistic";

    /**
     * Static and public, so the stores are set up once per process however many provider instances
     * exist.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    private void ensureInit() {
        // The lock lets only one caller run the init block while the others wait for it. The flag
        // is set once every store is ready, so a failed init is tried again; the plain get() skips
        // the lock once it is set.
        if (!initialized.get()) {
            synchronized (MobAdGlobalProvider.class) {
                if (!initialized.get()) {
                    LogTool.debug("MobAdProvider","init if need");
                    AppDataStore.prepare();
                    AppDataStore.init(getContext());
                    StatisticStore.getInstance().init(getContext(), CmnConfig.getInstance());
                    IdentityStore.getInstance().init(getContext());
                    MonitorStore.getInstance().init(getContext());
                    initialized.set(true);
                }
            }
        }
    }

    /**
     * The authority is the host package name plus .MobAdGlobalProvider, so a package a.b gives
     * a.b.MobAdGlobalProvider and each host app gets its own authority.
     */
    public static final String getAuthority(final Context context) {
        return context.getPackageName() + ".MobAdGlobalProvider";
    }

    public MobAdGlobalProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ensureInit();
        int code = uriMatcher.match(uri);
        switch (code) {
            case APP_CODE:
                // AppDataStore.prepare runs before every AppDataStore call here, not only inside
                // ensureInit.
                AppDataStore.prepare();
                return AppDataStore.deleteApp(uri, selectionArgs);
            default:
        }
        // Any URI other than app deletes nothing.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        ensureInit();
        int code = uriMatcher.match(uri);
        switch (code) {
            case APP_CODE:
                AppDataStore.prepare();
                return AppDataStore.insertApp(uri, contentValues);
            case STATISTIC_CODE:
                return StatisticStore.getInstance().insert(contentValues);
            case MONITOR_CODE:
                return MonitorStore.getInstance().insert(contentValues);
            case STRATEGY_CODE:
                AppDataStore.prepare();
                return AppDataStore.insertStrategy(uri, contentValues);
        }
        // Open-id, ou-id-status and unmatched URIs insert nothing and return null.
        return null;
    }

    @Override
    public boolean onCreate() {
        AdReporter.getInstance().init(getContext());
        // Both app/<segment> and bare app map to APP_CODE; the store receives the full uri to tell
        // them apart.
        uriMatcher.addURI(getAuthority(getContext()), "app/*", APP_CODE);
        uriMatcher.addURI(getAuthority(getContext()), "app", APP_CODE);
        uriMatcher.addURI(getAuthority(getContext()), "strategy/*", STRATEGY_CODE);
        uriMatcher.addURI(getAuthority(getContext()), STATISTIC, STATISTIC_CODE);
        uriMatcher.addURI(getAuthority(getContext()), OPEN_ID, OPEN_ID_CODE);
        uriMatcher.addURI(getAuthority(getContext()), OU_ID_STATUS_PATH, OU_ID_STATUS_CODE);
        uriMatcher.addURI(getAuthority(getContext()), "monitor", MONITOR_CODE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ensureInit();
        int code = uriMatcher.match(uri);
        LogTool.debug("MobAdProvider","query code =" + code);
        switch (code) {
            case APP_CODE:
                AppDataStore.prepare();
                return AppDataStore.queryApp(uri, selectionArgs);
            case STRATEGY_CODE:
                AppDataStore.prepare();
                return AppDataStore.queryStrategy(uri, selectionArgs);

            case OPEN_ID_CODE:
                // The projection is passed through, and the selection arguments are not used.
                return IdentityStore.getInstance().queryOpenId(projection);

            case OU_ID_STATUS_CODE:
                return IdentityStore.getInstance().queryOuIdStatus(projection);
        }
        // Statistic, monitor and unmatched URIs have no query and return null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        ensureInit();
        int code = uriMatcher.match(uri);
        switch (code) {
            case APP_CODE:
                AppDataStore.prepare();
                return AppDataStore.updateApp(uri, contentValues);
            case STRATEGY_CODE:
                AppDataStore.prepare();
                return AppDataStore.updateStrategy(uri, contentValues);
        }
        // Only app and strategy rows can be updated; every other URI reports 0 rows changed.
        return 0;
    }
}
