package com.cyroza.engine.net;

import android.content.Context;

import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.content.ContextHolder;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports a verdict the user holds wrong (a misinformation) to the update server: a JSON POST to
 * the host's update_url + "/avl/feedback" with the file's MD5, the verdict and the user's label.
 */
public class FeedbackClient {
    /**
     * 0 when the server took the report, -1 otherwise.
     */
    public Integer submit(String path, String label, String virusName, String remark, int network) {
        try {
            Context context = ContextHolder.getContext();
            int id = context.getResources().getIdentifier("update_url", "string", context.getPackageName());
            JSONObject body = new JSONObject();
            body.put("md5", path == null ? null : AVLA.getInstance().GetFileMD5(path, 32));
            body.put("path", path);
            body.put("virus_name", virusName);
            body.put("label", label);
            body.put("remark", remark);
            body.put("network", network);
            HttpURLConnection conn = (HttpURLConnection) new URL(context.getString(id) + "/avl/feedback").openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("User-Agent", HttpConfig.userAgent);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return conn.getResponseCode() == 200 ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
