package com.bd.android.connect.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which push senders are registered and which topics were sent to the server.
 */
public class PushRegistrar {
    private static PushRegistrar instance;
    private final SharedPreferences prefs;

    private PushRegistrar(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bd_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushRegistrar getInstance(Context context) {
        if (instance == null) {
            instance = new PushRegistrar(context);
        }
        return instance;
    }

    public void setRegistered(String sender, boolean registered) {
        prefs.edit().putBoolean("registered_" + sender, registered).apply();
    }

    public boolean isRegistered(String sender) {
        return prefs.getBoolean("registered_" + sender, false);
    }

    public void setTopicSent(String key, boolean sent) {
        prefs.edit().putBoolean("topic_" + key, sent).apply();
    }
}
