package com.bd.android.connect.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bd.android.connect.response.RemoteResponse;
import com.jalnerel.mobilecare.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the connect server about remote commands: reads a command from its push message,
 * acknowledges it, and reports a command's status and data. Each request is a JSON POST to
 * connect_url + "/remote" on a worker thread; the callback is told on the main thread.
 */
public class RemoteClient {
    public interface RemoteCallback {
        void onSuccess(RemoteResponse response);

        void onError(String errorMessage);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RemoteClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The command in a push message's "remote_command" extra, {"name": ..., "id": ...}; null when
     * it has none.
     */
    public static RemoteCommand parseCommand(Bundle extras) {
        String json = extras == null ? null : extras.getString("remote_command");
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            String name = o.optString("name", null);
            return name == null ? null : new RemoteCommand(name, o.optString("id", null));
        } catch (JSONException e) {
            return null;
        }
    }

    public void acknowledge(RemoteCommand command, JSONObject result, RemoteCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", "ack");
            body.put("command", command.getName());
            body.put("command_id", command.getId());
            body.put("result", result);
        } catch (JSONException e) {
            // the keys are fixed
        }
        post(body, callback);
    }

    public void sendStatus(String command, String status, String appId, RemoteCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", "status");
            body.put("command", command);
            body.put("status", status);
            body.put("app_id", appId);
        } catch (JSONException e) {
            // the keys are fixed
        }
        post(body, callback);
    }

    public void sendData(String command, JSONObject data, String appId, RemoteCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", "data");
            body.put("command", command);
            body.put("data", data);
            body.put("app_id", appId);
        } catch (JSONException e) {
            // the keys are fixed
        }
        post(body, callback);
    }

    private void post(final JSONObject body, final RemoteCallback callback) {
        final String address = context.getString(R.string.connect_url) + "/remote";
        new Thread("connect-remote") {
            @Override
            public void run() {
                RemoteResponse response = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + conn.getResponseCode();
                    } else {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            bos.write(buf, 0, n);
                        }
                        in.close();
                        response = new RemoteResponse(new JSONObject(bos.toString("UTF-8")));
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                if (callback == null) {
                    return;
                }
                final RemoteResponse r = response;
                final String err = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null) {
                            callback.onSuccess(r);
                        } else {
                            callback.onError(err);
                        }
                    }
                });
            }
        }.start();
    }
}
