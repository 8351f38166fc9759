/*
 * Each static method passes its tag, message and any throwable unchanged to the matching
 * android.util.Log level; verbose exists only in its throwable form, and nothing is filtered here.
 */
package com.ixtavio.cmn.an.log;

import android.util.Log;

/**
 * The library's log calls, onto android.util.Log.
 */
public final class LogTool {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }
}
