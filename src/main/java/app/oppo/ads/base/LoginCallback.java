package app.oppo.ads.base;

import org.json.JSONObject;

/**
 * The host's sign-in events.
 */
public interface LoginCallback {

    /// Whether the kept sign-in is still valid.
    void onLoginChecked(boolean valid);

    /// A sign-in's result; json holds the account's ids and token.
    void onLoginResult(boolean succ, JSONObject json);
}
