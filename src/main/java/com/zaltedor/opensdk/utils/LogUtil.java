package com.zaltedor.opensdk.utils;

import android.util.Log;

/**
 * The SDK's info log; any object (null too) may be logged.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        // A null tag becomes "", and a null msg logs as "null".
        Log.i(tag == null ? "" : tag, String.valueOf(msg));
    }

    public static void iT(String tag, Object msg) {
        Log.i(tag == null ? "" : tag, String.valueOf(msg));
    }
}
