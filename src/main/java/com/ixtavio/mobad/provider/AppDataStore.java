package com.ixtavio.mobad.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Collections;

/**
 * App and strategy rows, keyed by the id that app/<id> or strategy/<id> names.
 */
public final class AppDataStore {

    private static Context context;
    private static MobAdDatabase database;
    private static SQLiteDatabase db;

    private AppDataStore() {
    }

    /** Opens the database when it isn't open (nothing to open before init). */
    public static synchronized void prepare() {
        if (database != null && (db == null || !db.isOpen())) {
            db = database.getWritableDatabase();
        }
    }

    public static synchronized void init(Context context) {
        AppDataStore.context = context.getApplicationContext();
        database = MobAdDatabase.get(AppDataStore.context);
        db = null;
        prepare();
    }

    public static synchronized Uri insertApp(Uri uri, ContentValues values) {
        return insert(MobAdDatabase.APP, uri, values);
    }

    /** The row of app/<id>; for the plain path, the rows whose ids the args list (all without). */
    public static synchronized Cursor queryApp(Uri uri, String[] selectionArgs) {
        String id = idOf(uri, null);
        if (id != null) {
            return query(MobAdDatabase.APP, new String[]{id});
        }
        return query(MobAdDatabase.APP, selectionArgs);
    }

    public static synchronized int updateApp(Uri uri, ContentValues values) {
        return update(MobAdDatabase.APP, uri, values);
    }

    /** Removes app/<id>'s row, or for the plain path the rows whose ids the args list. */
    public static synchronized int deleteApp(Uri uri, String[] selectionArgs) {
        String id = idOf(uri, null);
        String[] ids = id != null ? new String[]{id} : selectionArgs;
        if (ids == null || ids.length == 0) {
            return 0;
        }
        return db.delete(MobAdDatabase.APP, whereIds(ids.length), ids);
    }

    public static synchronized Uri insertStrategy(Uri uri, ContentValues values) {
        return insert(MobAdDatabase.STRATEGY, uri, values);
    }

    public static synchronized Cursor queryStrategy(Uri uri, String[] selectionArgs) {
        return query(MobAdDatabase.STRATEGY, new String[]{idOf(uri, null)});
    }

    public static synchronized int updateStrategy(Uri uri, ContentValues values) {
        return update(MobAdDatabase.STRATEGY, uri, values);
    }

    /** The id the uri's second segment names, else the one the values give. */
    private static String idOf(Uri uri, ContentValues values) {
        if (uri.getPathSegments().size() > 1) {
            return uri.getPathSegments().get(1);
        }
        return values == null ? null : values.getAsString(MobAdDatabase.ID);
    }

    private static Uri insert(String table, Uri uri, ContentValues values) {
        String id = idOf(uri, values);
        ContentValues row = new ContentValues(values);
        row.put(MobAdDatabase.ID, id);
        if (db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE) < 0) {
            return null;
        }
        return uri.buildUpon().path(table).appendPath(id).build();
    }

    /** The rows whose ids are listed; every row when none are. */
    private static Cursor query(String table, String[] ids) {
        boolean all = ids == null || ids.length == 0;
        return db.query(table, null, all ? null : whereIds(ids.length), all ? null : ids,
                null, null, null);
    }

    private static int update(String table, Uri uri, ContentValues values) {
        String id = idOf(uri, values);
        if (id == null) {
            return 0;
        }
        return db.update(table, values, MobAdDatabase.ID + "=?", new String[]{id});
    }

    /** "id IN (?,?,...)" with one parameter a listed id. */
    private static String whereIds(int count) {
        return MobAdDatabase.ID + " IN (" + String.join(",", Collections.nCopies(count, "?")) + ")";
    }
}
