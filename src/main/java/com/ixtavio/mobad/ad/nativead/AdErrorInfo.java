package com.ixtavio.mobad.ad.nativead;

/**
 * An error code and its message.
 */
public class AdErrorInfo {
    public final int code;
    public final String msg;

    public AdErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
