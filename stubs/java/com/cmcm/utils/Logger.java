package com.cmcm.utils;

import android.util.Log;

/**
 * Stand-in for the CM ad SDK's logger (the SDK is not served): writes to the Android log under
 * the caller's tag.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
