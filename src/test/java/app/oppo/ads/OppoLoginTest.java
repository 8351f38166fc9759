/*
 * Tests OppoLogin against GameCenterSDK under Robolectric, collecting check and login results in
 * one list. A login through the SDK is saved as JSON in a cache file under the app's files
 * directory. A new OppoLogin reads that file, so its check reports true and its login returns the
 * cached JSON. The tests cover a failed SDK call, an expired token that forces a new SDK login but
 * keeps the openid, and a cache file that is not JSON.
 */
package app.oppo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.nearme.game.sdk.GameCenterSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.oppo.ads.base.LoginCallback;

@RunWith(RobolectricTestRunner.class)
public class OppoLoginTest {

    private final AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).get();
    /**
     * This is the file the last test reads back to find the saved token.
     */
    private final File cacheFile = new File(act.getFilesDir(), "gs/_oppo_cn_act.sav");
    /** A Boolean per check, the JSONObject per login, null for a failed one. */
    private final List<Object> got = new ArrayList<>();
    private final LoginCallback cb = new LoginCallback() {
        public void onLoginChecked(boolean valid) {
            got.add(valid);
        }

        public void onLoginResult(boolean succ, JSONObject json) {
            got.add(succ ? json : null);
        }
    };

    @Test
    public void signsInThroughSdkThenFromCache() throws Exception {
        OppoLogin login = new OppoLogin(act, cb);
        login.refresh();
        GameCenterSDK.getInstance().failNextCall();
        login.login();
        // With no cache, refresh reports false; the failed SDK call then gives a null login
        // result.
        assertEquals(Arrays.asList(false, null), got);
        login.login();
        JSONObject json = (JSONObject) got.get(2);
        // openid is colon separated: oppo_cn, the unionid, the package name, then a head index.
        String[] openid = json.getString("openid").split(":");
        assertEquals(List.of("oppo_cn", json.getString("unionid"), act.getPackageName()), List.of(openid).subList(0, 3));
        int head = Integer.parseInt(openid[3]);
        // The head index lies in [0, headIndexBound).
        assertTrue(head >= 0 && head < OppoLogin.headIndexBound);

        // A new OppoLogin reads the cache: the same token, where the SDK would give a new one.
        OppoLogin again = new OppoLogin(act, cb);
        again.refresh();
        again.login();
        assertEquals(true, got.get(3));
        assertEquals(json.toString(), got.get(4).toString());
    }

    @Test
    public void expiredTokenSignsInAgainKeepingHead() throws Exception {
        OppoLogin login = new OppoLogin(act, cb);
        login.login();
        JSONObject first = (JSONObject) got.get(0);
        // An expiry one millisecond in the past makes the saved token stale once written back.
        login.cache.put(OppoLogin.keyAuthTokenExpire, System.currentTimeMillis() - 1);
        login.writeCache(login.cache);

        OppoLogin later = new OppoLogin(act, cb);
        later.refresh();
        later.login();
        later.refresh();
        // The stale cache gives a false check, then a new SDK token, then a true check after that
        // login.
        assertEquals(false, got.get(1));
        JSONObject second = (JSONObject) got.get(2);
        assertNotEquals(first.getString("idtoken"), second.getString("idtoken"));
        // The openid, head index included, is the same after the new login.
        assertEquals(first.getString("openid"), second.getString("openid"));
        assertEquals(true, got.get(3));
    }

    @Test
    public void unreadableCacheFileFallsBackToSdk() throws Exception {
        cacheFile.getParentFile().mkdirs();
        // A cache file that does not parse as JSON.
        Files.write(cacheFile.toPath(), "{not json".getBytes());
        OppoLogin login = new OppoLogin(act, cb);
        login.refresh();
        login.login();
        // The unreadable file counts as no login; the SDK login then overwrites it with valid JSON
        // holding the new token.
        assertEquals(false, got.get(0));
        JSONObject json = (JSONObject) got.get(1);
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(cacheFile.toPath())));
        assertEquals(json.getString("idtoken"), saved.getString(OppoLogin.keyAuthToken));
    }
}
