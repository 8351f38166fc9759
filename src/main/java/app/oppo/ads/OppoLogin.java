/*
 * Handles login through the game-center SDK and keeps the resulting identity in a small JSON file
 * under the app's files directory. The constructor loads that file, or builds an already-expired
 * default if it cannot. Login reuses the cached token while it is unexpired. Otherwise it runs the
 * SDK login and then the token-and-ssoid request. Results reach the LoginCallback through
 * onLoginSucceeded or onLoginFailed, which shape the JSON it receives. A fresh SDK login rewrites
 * the cache with a three-day expiry and a head index that, once chosen, is kept for later logins.
 */
package app.oppo.ads;

import android.content.pm.PackageInfo;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.oppo.ads.base.LoginBase;
import app.oppo.ads.base.LoginCallback;

public class OppoLogin extends LoginBase {

    /// 缓存身份信息.
    public static String cacheFilePath = "/gs/_oppo_cn_act.sav";
    /**
     * These are the keys of the cache JSON. The same names are used when reading it in login and
     * isTokenValid, and when writing it after a fresh SDK login.
     */
    public static String keyOpenId = "openID";
    public static String keyAuthToken = "authToken";
    public static String keyHeadIndex = "headIndex";
    public static String keyAuthTokenExpire = "authTokenExpire";
    /**
     * In-memory copy of the cache file and the state that isTokenValid checks. It is non-null once
     * the constructor finishes.
     */
    public JSONObject cache = null;

    /// 默认头像索引上限.
    public static int headIndexBound = 23;

    /// 日志用TAG.
    public static String logTag = "AccountOppo";

    /// ctor.
    public OppoLogin(AppCompatActivity act, LoginCallback cb) {
        super("oppo", act, cb);
        // readCache returns null for a missing, unreadable or non-JSON file, and each case falls
        // back to the defaults below.
        this.cache = this.readCache();
        if (this.cache == null) {
            this.cache = new JSONObject();
            try {
                this.cache.put(keyOpenId, "");
                this.cache.put(keyAuthToken, "");
                this.cache.put(keyHeadIndex, -1);
                // An empty token with an expiry of the current moment makes isTokenValid false, so
                // the first login always goes to the SDK.
                this.cache.put(keyAuthTokenExpire, (new Date()).getTime());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void refresh() {
        // Only the local cache is consulted and no SDK call is made, so an unexpired cached token
        // counts as logged in.
        this.callback.onLoginChecked(this.isTokenValid());
    }

    public final void onLoginSucceeded(String openID, String authToken, int headIndex) {
        Log.d(OppoLogin.logTag, "login: succ!");
        try {
            // If the package lookup or a JSON put throws, the exception is swallowed and no login
            // result is reported.
            PackageInfo info = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            JSONObject json = new JSONObject();
            json.put("msg", "succ");
            json.put("unionid", openID);
            // Example: openID "123", package "a.b" and head index 5 give "oppo_cn:123:a.b:5". The
            // plain openID goes out separately as unionid.
            json.put("openid", "oppo_cn:" + openID + ":" + info.packageName + ":" + headIndex);
            json.put("idtoken", authToken);
            json.put("head", "");
            json.put("nick", "");
            this.callback.onLoginResult(true, json);
        } catch (Exception e) {
        }
    }

    /// Reports a failed login; json holds the SDK's message under "msg".
    public final void onLoginFailed(String msg) {
        Log.d(OppoLogin.logTag, "login: fail! " + msg);
        try {
            JSONObject json = new JSONObject();
            json.put("msg", msg);
            this.callback.onLoginResult(false, json);
        } catch (JSONException e) {
        }
    }

    /**
     * Serialises the JSON and overwrites the whole file at the files directory plus cacheFilePath.
     * Any I/O error is ignored, so the in-memory cache and the file can then differ.
     */
    public void writeCache(JSONObject json) {
        String jstr = json.toString();
        String path = this.activity.getFilesDir().getAbsolutePath();
        path += OppoLogin.cacheFilePath;
        File file = new File(path);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // On the first write the parent directory taken from cacheFilePath may not exist yet,
            // so it is created before the file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            // getBytes uses the platform default charset, which the InputStreamReader in readCache
            // also uses, so writing and reading agree.
            bos.write(jstr.getBytes());
            bos.close();
            fos.close();
        } catch (Exception e) {
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void login() {
        // A cached, unexpired token skips the SDK entirely and replays the stored identity. A read
        // failure from the cache JSON there is swallowed, and nothing is reported.
        if (this.isTokenValid()) {
            try {
                this.onLoginSucceeded(this.cache.getString(OppoLogin.keyOpenId),
                        this.cache.getString(OppoLogin.keyAuthToken),
                        this.cache.getInt(OppoLogin.keyHeadIndex)
                );
            } catch (Exception e) {

            }
        } else {
            GameCenterSDK.getInstance().doLogin(this.activity, new ApiCallback() {
                @Override
                public void onSuccess(String msg) {
                    // The token and ssoid are requested only after doLogin succeeds. A failure at
                    // either stage reports through onLoginFailed with the SDK's message.
                    GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

                        @Override
                        public void onSuccess(String msg) {
                            try {
                                int headIndex = OppoLogin.this.cache.getInt(OppoLogin.keyHeadIndex);
                                if (headIndex < 0) {
                                    // A head index below zero means none has been chosen yet.
                                    // Math.random() lies in [0, 1), so with a bound of 23 this
                                    // gives 0 to 22; for example, 0.5 gives 11.
                                    headIndex = (int) (Math.random() * OppoLogin.headIndexBound);
                                }
                                JSONObject json = new JSONObject(msg);
                                String authToken = json.getString("token");
                                String openID = json.getString("ssoid");
                                // The result goes to the callback before the cache is updated and
                                // written.
                                OppoLogin.this.onLoginSucceeded(openID, authToken, headIndex);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(new Date());
                                // The expiry is three calendar days from now, stored below as
                                // epoch milliseconds.
                                cal.add(Calendar.DATE, 3);
                                OppoLogin.this.cache.put(OppoLogin.keyOpenId, openID);
                                OppoLogin.this.cache.put(OppoLogin.keyAuthToken, authToken);
                                OppoLogin.this.cache.put(OppoLogin.keyHeadIndex, headIndex);
                                OppoLogin.this.cache.put(OppoLogin.keyAuthTokenExpire, cal.getTime().getTime());
                                OppoLogin.this.writeCache(OppoLogin.this.cache);
                            } catch (JSONException e) {
                                // A response missing "token" or "ssoid" ends here: a failure is
                                // reported and the cache is left unchanged.
                                e.printStackTrace();
                                OppoLogin.this.onLoginFailed(e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            Log.d(OppoLogin.logTag, "doGetTokenAndSsoid fail!");
                            OppoLogin.this.onLoginFailed(msg);
                        }
                    });
                }

                @Override
                public void onFailure(String msg, int code) {
                    Log.d(OppoLogin.logTag, "doLogin fail!");
                    OppoLogin.this.onLoginFailed(msg);
                }
            });
        }
    }

    public final boolean isTokenValid() {
        try {
            String authToken = this.cache.getString(OppoLogin.keyAuthToken);
            // An empty token, the constructor's default, is never valid, whatever its expiry.
            if (authToken.length() <= 0) return false;
            Date exp = new Date();
            exp.setTime(this.cache.getLong(OppoLogin.keyAuthTokenExpire));
            // The token is valid only while the stored expiry is strictly after the current time.
            // A missing key or a value of the wrong type lands in the catch and counts as invalid.
            return exp.compareTo(new Date()) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public JSONObject readCache() {
        String path = this.activity.getFilesDir().getAbsolutePath();
        path += OppoLogin.cacheFilePath;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);
            // readLine strips line terminators, so lines are rejoined with "\n" between them and
            // none after the last.
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
                if (line != null) {
                    sb.append("\n");
                }
            }
            reader.close();
            isr.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }

        try {
            // A parse failure returns null, like a missing or unreadable file, so the constructor
            // treats all three cases the same way.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            return null;
        }
    }

}
