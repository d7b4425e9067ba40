package com.bd.android.connect.push;

import org.json.JSONObject;

class PushPayloadHelper {
    /**
     * The JSON text of a push destination, "" for none.
     */
    static String asString(JSONObject json) {
        return json == null ? "" : json.toString();
    }
}
