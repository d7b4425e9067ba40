package com.bd.android.connect.messages;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account event of a push message: the "event" extra, {"name": ..., "data": {...}}.
 */
public class ConnectEventParser {
    /**
     * null when the message carries no event or an unreadable one.
     */
    public static ConnectEvent parse(Bundle extras) {
        String json = extras == null ? null : extras.getString("event");
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            String name = o.optString("name", null);
            if (name == null) {
                return null;
            }
            JSONObject data = o.optJSONObject("data");
            return new ConnectEvent(name, data != null ? data : new JSONObject());
        } catch (JSONException e) {
            return null;
        }
    }
}
