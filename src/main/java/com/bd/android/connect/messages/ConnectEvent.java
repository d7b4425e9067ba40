package com.bd.android.connect.messages;

import org.json.JSONObject;

/**
 * An account event pushed to the device: its name and data.
 */
public class ConnectEvent {
    private final String name;
    private final JSONObject data;

    public ConnectEvent(String name, JSONObject data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return name + " " + data;
    }
}
