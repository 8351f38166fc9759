package com.ixtavio.mobad.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * The open id and ouId status, kept in the identity table's one row.
 */
public class IdentityStore {

    private static final IdentityStore INSTANCE = new IdentityStore();

    private Context context;
    private MobAdDatabase database;

    public static IdentityStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        database = MobAdDatabase.get(this.context);
    }

    /** One row, one column (the projection's first name, else "openId"): the open id. */
    public synchronized Cursor queryOpenId(String[] projection) {
        return answer(MobAdDatabase.OPEN_ID, projection, "openId");
    }

    /** One row, one column (the projection's first name, else "ouIdStatus"): the status. */
    public synchronized Cursor queryOuIdStatus(String[] projection) {
        return answer(MobAdDatabase.OU_ID_STATUS, projection, "ouIdStatus");
    }

    private Cursor answer(String column, String[] projection, String defaultName) {
        String name = projection != null && projection.length > 0 ? projection[0] : defaultName;
        MatrixCursor result = new MatrixCursor(new String[]{name});
        try (Cursor c = database.getReadableDatabase().query(MobAdDatabase.IDENTITY,
                new String[]{column}, null, null, null, null, null)) {
            if (c.moveToFirst()) {
                result.addRow(new Object[]{c.getString(0)});
            }
        }
        return result;
    }
}
