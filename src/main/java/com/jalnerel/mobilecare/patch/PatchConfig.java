package com.jalnerel.mobilecare.patch;

import com.jalnerel.mobilecare.storage.BasePrefs;

public class PatchConfig extends BasePrefs {
    private static final PatchConfig instance = new PatchConfig();

    public static PatchConfig getInstance() {
        return instance;
    }

    private PatchConfig() {
    }

    public boolean getToggle() {
        return getBoolean("patch_config_patch_toggle");
    }

    public void setToggle(boolean toggle) {
        putBoolean2("patch_config_patch_toggle", toggle);
    }

    public String getUrl() {
        return getString("patch_config_patch_url");
    }

    public void setUrl(String url) {
        putString2("patch_config_patch_url", url);
    }

    public String getMd5() {
        return getString("patch_config_patch_md5");
    }

    public void setMd5(String md5) {
        putString2("patch_config_patch_md5", md5);
    }

    public String getLocalPath() {
        return getString("patch_config_patch_local_path");
    }

    public void setLocalPath(String localPath) {
        putString2("patch_config_patch_local_path", localPath);
    }

    public long getLastCheckTime() {
        return getLong("patch_config_last_check_time");
    }

    public void setLastCheckTime(long time) {
        putLong2("patch_config_last_check_time", time);
    }

    public long getServerLastModified() {
        return getLong("patch_config_ServerLastModified");
    }

    public void setServerLastModified(long time) {
        putLong2("patch_config_ServerLastModified", time);
    }
}
