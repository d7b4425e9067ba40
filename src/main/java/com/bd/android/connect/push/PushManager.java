package com.bd.android.connect.push;

import org.json.JSONObject;

/**
 * Registers push senders and topic subscriptions with the push service. Push (GCM) can't be had:
 * this plain stand-in registers nothing, so no push message ever arrives on its own.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void register(String sender, String token, Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    public void subscribe(String sender, String token, String appId, String topic, JSONObject destination,
                          Runnable done) {
        if (done != null) {
            done.run();
        }
    }
}
