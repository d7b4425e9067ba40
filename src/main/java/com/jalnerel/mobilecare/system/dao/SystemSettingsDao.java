package com.jalnerel.mobilecare.system.dao;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * The app's own settings that the other layout's screens keep in the shared "config" file: whether
 * the user lets GCM data be collected (settings/ui/GCMPrivacyActivity's toggle).
 */
public class SystemSettingsDao extends BasePrefs {

    private static SystemSettingsDao instance;

    private final String gcmEnabledKey = "gcm_enabled";

    public static synchronized SystemSettingsDao getInstance() {
        if (instance == null) {
            instance = new SystemSettingsDao();
        }
        return instance;
    }

    public boolean isGcmEnabled() {
        return getBoolean(gcmEnabledKey);
    }

    public void setGcmEnabled(boolean enabled) {
        putBoolean2(gcmEnabledKey, enabled);
    }
}
