/*
 * Inserts ad event rows into the statistic table of the shared MobAdDatabase. Each insert is
 * answered with a content uri built from the provider's authority and the new row id. init must
 * run before insert, since insert uses the helper and context that init sets.
 */
package com.ixtavio.mobad.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.ixtavio.cmn.base.CmnConfig;

/**
 * Ad event rows (AdReporter's reports), in the statistic table.
 */
public class StatisticStore {

    private static final StatisticStore INSTANCE = new StatisticStore();

    private Context context;
    private CmnConfig config;
    private MobAdDatabase database;

    public static StatisticStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, CmnConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        database = MobAdDatabase.get(this.context);
    }

    /** Adds a row; answers content://<authority>/statistic/<row id>, or null if it failed. */
    public synchronized Uri insert(ContentValues values) {
        long id = database.getWritableDatabase().insert(MobAdDatabase.STATISTIC, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://"
                + MobAdGlobalProvider.getAuthority(context) + "/" + MobAdDatabase.STATISTIC), id);
    }
}
