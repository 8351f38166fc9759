/*
 * Exercises MobAdGlobalProvider through the application's ContentResolver under Robolectric, with
 * URIs under the provider's authority. App and strategy rows are keyed by the last path segment or
 * by id values. Statistic and monitor inserts return numbered URIs, openId and ouIdStatusPath
 * serve queries, and unknown paths return null or 0. setUp resets the provider's static
 * initialized flag before each test.
 */
package com.ixtavio.mobad.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobAdGlobalProviderTest {

    private static final String BASE = "content://com.ixtavio.mobad.MobAdGlobalProvider/";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        MobAdGlobalProvider.initialized.set(false);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Builds a one-entry ContentValues for insert and update calls.
     */
    private static ContentValues values(String key, String value) {
        ContentValues v = new ContentValues();
        v.put(key, value);
        return v;
    }

    /** The column's values of every row, in order, and closes the cursor. */
    private static String rows(Cursor c, String column) {
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getString(c.getColumnIndexOrThrow(column))).append(';');
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void providerJob() {
        // An insert on app/a1 is expected to return the same URI. The update and the delete each
        // report the one row they touch, and the query after the delete yields no rows.
        Uri a1 = Uri.parse(BASE + "app/a1");
        assertEquals(a1, resolver.insert(a1, values("data", "one")));
        assertEquals("one;", rows(resolver.query(a1, null, null, null, null), "data"));
        assertEquals(1, resolver.update(a1, values("data", "two"), null, null));
        assertEquals("two;", rows(resolver.query(a1, null, null, null, null), "data"));
        assertEquals(1, resolver.delete(a1, null, null));
        assertEquals("", rows(resolver.query(a1, null, null, null, null), "data"));

        Uri s1 = Uri.parse(BASE + "strategy/s1");
        assertEquals(s1, resolver.insert(s1, values("data", "st")));
        assertEquals(1, resolver.update(s1, values("data", "st2"), null, null));
        // The strategy row's id column is expected to hold the last path segment, s1, while data
        // holds the updated value.
        assertEquals("s1;", rows(resolver.query(s1, null, null, null, null), "id"));
        assertEquals("st2;", rows(resolver.query(s1, null, null, null, null), "data"));

        ContentValues event = values("event", "click");
        event.put("ad_id", "ad1");
        event.put("platform", "gdt");
        event.put("request_id", "r1");
        event.put("error_code", 0);
        event.put("click_area", "button");
        event.put("click_type", "tap");
        event.put("first", 1);
        event.put("time", 123L);
        // Within a fresh test, the first insert into statistic and into monitor each come back as
        // /1. The same values serve both.
        assertEquals(Uri.parse(BASE + "statistic/1"), resolver.insert(Uri.parse(BASE + "statistic"), event));
        assertEquals(Uri.parse(BASE + "monitor/1"), resolver.insert(Uri.parse(BASE + "monitor"), event));

        Uri openId = Uri.parse(BASE + "openId");
        String id = rows(resolver.query(openId, new String[]{"oid"}, null, null, null), "oid");
        // rows appends ';', so 37 characters means a 36-character id. The oid projection and the
        // default openId column must give the same value.
        assertEquals(37, id.length());
        assertEquals(id, rows(resolver.query(openId, null, null, null, null), "openId"));
        // The ouIdStatus column is expected to read 0.
        assertEquals("0;", rows(resolver.query(Uri.parse(BASE + "ouIdStatusPath"), null, null, null, null),
                "ouIdStatus"));

        Uri unknown = Uri.parse(BASE + "nothing");
        // For a path the provider doesn't know, query and insert give null, and update and delete
        // change 0 rows.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, event));
        assertEquals(0, resolver.update(unknown, event, null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }

    @Test
    public void plainAppPathUsesIdsFromValuesAndSelectionArgs() {
        Uri app = Uri.parse(BASE + "app");
        for (String id : new String[]{"x", "y", "z"}) {
            ContentValues v = values("id", id);
            v.put("data", "d" + id);
            assertEquals(Uri.parse(BASE + "app/" + id), resolver.insert(app, v));
        }
        // Selection args filter the plain app path by id. The rows come back in stored order, x
        // then z, not in the args' order z, x.
        assertEquals("dx;dz;", rows(resolver.query(app, null, null, new String[]{"z", "x"}, null), "data"));
        assertEquals("x;y;z;", rows(resolver.query(app, null, null, null, null), "id"));
        // Delete counts only the ids it finds: 2 of x, y and missing. With no args it deletes
        // nothing, which leaves z.
        assertEquals(2, resolver.delete(app, null, new String[]{"x", "y", "missing"}));
        assertEquals(0, resolver.delete(app, null, null));
        assertEquals("z;", rows(resolver.query(app, null, null, null, null), "id"));
    }

    @Test
    public void updateOrDeleteOfMissingRowsChangesNothing() {
        resolver.insert(Uri.parse(BASE + "app/keep"), values("data", "k"));
        // Updates of missing ids on the app and strategy paths report 0 and leave the kept row's
        // data as k.
        assertEquals(0, resolver.update(Uri.parse(BASE + "app/none"), values("data", "n"), null, null));
        assertEquals(0, resolver.update(Uri.parse(BASE + "strategy/none"), values("data", "n"), null, null));
        assertEquals(0, resolver.delete(Uri.parse(BASE + "app/none"), null, null));
        assertEquals("k;", rows(resolver.query(Uri.parse(BASE + "app"), null, null, null, null), "data"));
    }
}
