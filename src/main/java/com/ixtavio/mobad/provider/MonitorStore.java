package com.ixtavio.mobad.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Monitor rows, in the monitor table (the statistic table's columns).
 */
public class MonitorStore {

    private static final MonitorStore INSTANCE = new MonitorStore();

    private Context context;
    private MobAdDatabase database;

    public static MonitorStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        database = MobAdDatabase.get(this.context);
    }

    /** Adds a row; answers content://<authority>/monitor/<row id>, or null if it failed. */
    public synchronized Uri insert(ContentValues values) {
        long id = database.getWritableDatabase().insert(MobAdDatabase.MONITOR, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://"
                + MobAdGlobalProvider.getAuthority(context) + "/" + MobAdDatabase.MONITOR), id);
    }
}
