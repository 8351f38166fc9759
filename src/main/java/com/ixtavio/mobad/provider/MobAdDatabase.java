/*
 * Opens one SQLite file, mobad.db at version 1, through a single helper shared per application
 * context. onCreate lays out five tables. App and strategy are keyed by a text id, statistic and
 * monitor share the same event columns, and identity is seeded with a single row. The stores reach
 * it through get, which rebuilds the helper when it is handed a different application context.
 */
package com.ixtavio.mobad.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

/**
 * The one database the provider's stores share, a plain table each.
 */
class MobAdDatabase extends SQLiteOpenHelper {

    static final String APP = "app";
    static final String STRATEGY = "strategy";
    static final String STATISTIC = "statistic";
    static final String MONITOR = "monitor";
    static final String IDENTITY = "identity";

    /** Key column of the app and strategy tables. */
    static final String ID = "id";
    static final String OPEN_ID = "open_id";
    static final String OU_ID_STATUS = "ou_id_status";

    /**
     * Column list shared by the statistic and monitor tables; the auto-increment _id gives every
     * inserted event its own row id, which the stores put into their answer uris.
     */
    private static final String ROW_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT,"
            + " ad_id TEXT, platform TEXT, request_id TEXT, error_code INTEGER, click_area TEXT,"
            + " click_type TEXT, first INTEGER, time INTEGER)";

    private static MobAdDatabase instance;

    final Context context;

    private MobAdDatabase(Context context) {
        super(context, "mobad.db", null, 1);
        this.context = context;
    }

    /** The shared helper for this application, made anew when the application changes. */
    static synchronized MobAdDatabase get(Context context) {
        Context app = context.getApplicationContext();
        // Compares contexts by reference; the old helper is closed before it is replaced, so its
        // database connection is released rather than kept by an unreachable helper.
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new MobAdDatabase(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + APP + " (" + ID + " TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + STRATEGY + " (" + ID + " TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + STATISTIC + " " + ROW_COLUMNS);
        db.execSQL("CREATE TABLE " + MONITOR + " " + ROW_COLUMNS);
        db.execSQL("CREATE TABLE " + IDENTITY + " (_id INTEGER PRIMARY KEY, " + OPEN_ID + " TEXT, "
                + OU_ID_STATUS + " INTEGER)");
        // The open id is made once, with the database, and kept.
        ContentValues identity = new ContentValues();
        // A random UUID string, so each newly created database gets its own open id, with the ouId
        // status starting at 0; later opens of an existing file keep that row.
        identity.put(OPEN_ID, UUID.randomUUID().toString());
        identity.put(OU_ID_STATUS, 0);
        db.insert(IDENTITY, null, identity);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
