// Stand-in for the OPPO game center SDK's result callback.
package com.nearme.game.sdk.callback;

public interface ApiCallback {

    void onSuccess(String msg);

    void onFailure(String msg, int code);
}
