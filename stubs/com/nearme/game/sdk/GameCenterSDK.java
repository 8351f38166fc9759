// Stand-in for the OPPO game center SDK's entry point: doLogin signs in one stand-in account with a
// new random token; doGetTokenAndSsoid answers {"token": ..., "ssoid": <the account's id>}.
package com.nearme.game.sdk;

import android.app.Activity;

import com.nearme.game.sdk.callback.ApiCallback;

import java.util.UUID;

public class GameCenterSDK {

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static final String SSOID = "20240001";

    private String token;
    private boolean failNext;

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doLogin(Activity act, ApiCallback cb) {
        if (failed(cb)) return;
        token = UUID.randomUUID().toString();
        cb.onSuccess("signed in");
    }

    public void doGetTokenAndSsoid(ApiCallback cb) {
        if (failed(cb)) return;
        if (token == null) {
            cb.onFailure("not signed in", 1002);
            return;
        }
        cb.onSuccess("{\"token\":\"" + token + "\",\"ssoid\":\"" + SSOID + "\"}");
    }

    /// For tests: the next call fails.
    public void failNextCall() {
        failNext = true;
    }

    private boolean failed(ApiCallback cb) {
        if (!failNext) return false;
        failNext = false;
        cb.onFailure("stand-in failure", 1001);
        return true;
    }
}
