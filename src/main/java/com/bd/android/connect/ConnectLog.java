package com.bd.android.connect;

import android.os.Bundle;
import android.util.Log;

/**
 * Log of the connect library, and the hash that identifies a push message.
 */
public class ConnectLog {
    public static boolean DEBUG = false;

    public static void log(String tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    /**
     * The "push_hash" extra of a push message, null when it has none.
     */
    public static String getPushHash(Bundle extras) {
        return extras == null ? null : extras.getString("push_hash");
    }
}
