package app.oppo.ads.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of a platform's sign-in.
 */
public abstract class LoginBase {

    public String platform;
    public AppCompatActivity activity;
    public LoginCallback callback;

    public LoginBase(String platform, AppCompatActivity act, LoginCallback cb) {
        this.platform = platform;
        this.activity = act;
        this.callback = cb;
    }

    /// Signs in; the result goes to callback.onLoginResult.
    public abstract void login();

    /// Checks the kept sign-in; the answer goes to callback.onLoginChecked.
    public abstract void refresh();
}
