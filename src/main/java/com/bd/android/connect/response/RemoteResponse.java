package com.bd.android.connect.response;

import org.json.JSONObject;

/**
 * The connect server's answer to a remote-command request.
 */
public class RemoteResponse {
    private final JSONObject json;

    public RemoteResponse(JSONObject json) {
        this.json = json;
    }

    public int getResult() {
        return json.optInt("result", -1);
    }

    public JSONObject getJson() {
        return json;
    }
}
