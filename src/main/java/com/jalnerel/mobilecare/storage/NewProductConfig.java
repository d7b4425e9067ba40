/*
 * Persists state for the new-product feature. Timestamps, a failure count, icon dimensions and a
 * "new product" flag go in the "newProduct" preferences through BasePrefs helpers. A text
 * configuration is stored in the app's files directory as newproductinfo.config. The single shared
 * instance keeps the last loaded text behind a SoftReference, so repeated loadConfig calls can
 * skip the file until memory pressure clears it or saveConfig replaces the content.
 */
package com.jalnerel.mobilecare.storage;

import android.os.FileUtils;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class NewProductConfig extends BasePrefs {

    /**
     * Created eagerly when the class loads, so appContext must already be usable by then.
     */
    private final static NewProductConfig instance = new NewProductConfig();

    public static NewProductConfig getInstance() {
        return instance;
    }

    private final String lastUpdateTimeKey = "last_update_time";
    private final String failTimesKey = "fail_times";

    private final String launchAppShowTimeKey = "launch_app_show_time";

    private SoftReference<String> cachedInfo;

    private final String appIconWidthKey = "app_icon_width";
    private final String appIconHeightKey = "app_icon_height";
    private final String newProductKey;

    private NewProductConfig() {
        super("newProduct");
        // The flag's key comes from a string resource rather than a literal, so it resolves
        // against the app's resources at construction.
        newProductKey = appContext.getString(R.string.IDS_KEY_NEW_PRODUCT_FLAG);
    }

    public long getLastUpdateTime() {
        return getLong(lastUpdateTimeKey);
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        putLong2(lastUpdateTimeKey, lastUpdateTime);
    }

    public long getLaunchAppShowTime() {
        return getLong(launchAppShowTimeKey);
    }

    public void setLaunchAppShowTime(long launchAppShowTime) {
        putLong2(launchAppShowTimeKey, launchAppShowTime);
    }

    public int getFailTimes() {
        return getInt(failTimesKey);
    }

    public void setFailTimes(int failTimes) {
        putInt2(failTimesKey, failTimes);
    }

    /**
     * The width and height read 0 until a setter has stored a value.
     */
    public int getAppIconWidth() {
        return prefs.getInt(appIconWidthKey, 0);
    }

    public void setAppIconWidth(int appIconWidth) {
        putInt2(appIconWidthKey, appIconWidth);
    }

    public int getAppIconHeight() {
        return prefs.getInt(appIconHeightKey, 0);
    }

    public void setAppIconHeight(int appIconHeight) {
        putInt2(appIconHeightKey, appIconHeight);
    }

    /**
     * Unlike the other flags here, this one reads as true until it is explicitly set to false.
     */
    public boolean isNewProductFlag() {
        return prefs.getBoolean(newProductKey, true);
    }

    public void setNewProductFlag(boolean isNew) {
        putBoolean2(newProductKey, isNew);
    }

    /**
     * Drops the cached text first, so the next loadConfig reads the new file instead of returning
     * stale content. An empty or null argument leaves the file alone and returns false.
     */
    public boolean saveConfig(String content) {
        cachedInfo = null;
        boolean res = false;
        if (!TextUtils.isEmpty(content)) {
            File configFile = new File(appContext.getFilesDir(), "newproductinfo.config");
            // The previous file is removed before the new bytes are written, so the file on disk
            // only ever holds the latest content.
            configFile.delete();
            res = FileUtils2.writeBytes(content.getBytes(), configFile);
        }
        return res;
    }

    /**
     * Returns the cached text if the SoftReference still holds it. Otherwise it reads the file
     * again. It returns null when the file does not exist or reading fails.
     */
    public String loadConfig() {
        String config = null;
        if (cachedInfo != null) config = cachedInfo.get();
        if (config == null) {
            File configFile = new File(appContext.getFilesDir(), "newproductinfo.config");
            if (configFile.exists()) {
                try {
                    config = FileUtils.readTextFile(configFile, 0, null);
                    // Only non-empty text is cached, so an empty file is read again on every call.
                    if (!TextUtils.isEmpty(config) && config.length() > 0) {
                        cachedInfo = new SoftReference<String>(config);
                    }
                } catch (IOException e) {
                    // On a read failure config is still null, so the method returns null.
                    e.printStackTrace();
                }
            }
        }
        return config;
    }
}
