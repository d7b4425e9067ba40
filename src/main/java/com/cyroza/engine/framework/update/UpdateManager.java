package com.cyroza.engine.framework.update;

import android.content.Context;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.net.HttpConfig;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.MessgeHelper;
import com.cyroza.engine.security.ScanRecord;
import com.cyroza.engine.security.ScanUiHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks and downloads the signature library from the update server: GET {url}/version answers
 * {"engine_version", "lib_version", "lib_size"}, GET {url}/avl.sig is the library. Both run on a
 * worker thread and report through the handler with the MessgeHelper codes. An update ends with
 * the library's size, 0 when it is already current, or a negative code (-1 failed, -2 stopped).
 */
public class UpdateManager {
    private final String url;
    private final AVLA avla;
    private volatile boolean stopped;

    UpdateManager(Context context, String url, AVLA avla) {
        this.url = url;
        this.avla = avla;
    }

    public int checkUpdate(final ScanUiHandler handler) {
        new Thread("avl-update-check") {
            @Override
            public void run() {
                MessgeHelper.UpdateCheckStart(handler);
                ScanRecord record = new ScanRecord();
                try {
                    JSONObject v = fetchVersion();
                    String engine = v.getString("engine_version");
                    String lib = v.getString("lib_version");
                    record.status = engine.equals(avla.GetEngineVersion())
                            ? AVLCheckUpdate.ACTION_NO_NEED_UPDATE : AVLCheckUpdate.ACTION_NEED_UPDATE;
                    record.libVersion = engine;
                    record.scanModel = lib.equals(avla.GetSigLibVersion())
                            ? AVLCheckUpdate.ACTION_NO_NEED_UPDATE : AVLCheckUpdate.ACTION_NEED_UPDATE;
                    record.engineVersion = lib;
                    record.createTime = v.optLong("lib_size");
                } catch (Exception e) {
                    record.status = AVLCheckUpdate.ACTION_UPDATE_FAIL;
                    record.scanModel = AVLCheckUpdate.ACTION_UPDATE_FAIL;
                }
                MessgeHelper.UpdateCheckEnd(handler, record);
            }
        }.start();
        return 0;
    }

    public int update(final ScanUiHandler handler) {
        stopped = false;
        new Thread("avl-update") {
            @Override
            public void run() {
                MessgeHelper.UpdateStart(handler);
                MessgeHelper.UpdateEnd(handler, download(handler));
            }
        }.start();
        return 0;
    }

    public int stopUpdate() {
        stopped = true;
        return 0;
    }

    private int download(ScanUiHandler handler) {
        File tmp = new File(avla.LIB_AVLAPATH, "avl.sig.tmp");
        try {
            JSONObject v = fetchVersion();
            if (v.getString("lib_version").equals(avla.GetSigLibVersion())) {
                return 0;
            }
            HttpURLConnection conn = open(url + "/avl.sig");
            if (conn.getResponseCode() != 200) {
                return -1;
            }
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            int size = 0;
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (stopped) {
                        return -2;
                    }
                    out.write(buf, 0, n);
                    size += n;
                    if (total > 0) {
                        MessgeHelper.UpdateProgress(handler, size * 100 / total);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (!tmp.renameTo(new File(avla.LIB_AVLAPATH, "avl.sig"))) {
                return -1;
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            tmp.delete();
        }
    }

    private JSONObject fetchVersion() throws Exception {
        HttpURLConnection conn = open(url + "/version");
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return new JSONObject(bos.toString("UTF-8"));
    }

    private HttpURLConnection open(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("User-Agent", HttpConfig.userAgent);
        return conn;
    }
}
