/*
 * Stores GCM values in preferences through BasePrefs: a registration id, an app version, a can-use
 * flag and a free-trial value. Each getter reads one fixed key and each setter writes one.
 */
package com.jalnerel.mobilecare.gcm;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * Gcm用的数据储存
 */
public class GcmSettingsDao extends BasePrefs {

    private final String registrationIdKey = "registration_id";
    private final String appVersionKey = "appVersion";
    private final String gcmCanUseKey = "gcm_is_can_use";
    private final String freeTrialKey = "FREE_TRIAL";

    /**
     * GCM是否可以用
     */
    public boolean isGcmCanUse() {
        // Reads prefs directly with an explicit false default when the key is unset. The other
        // getters use the BasePrefs helper defaults.
        return prefs.getBoolean(gcmCanUseKey, false);
    }

    public int getFreeTrial() {
        return getInt(freeTrialKey);
    }

    public String getRegistrationId() {
        return getString(registrationIdKey);
    }

    public int getAppVersion() {
        return getInt(appVersionKey);
    }

    public void setGcmCanUse(boolean isGcmCanUse) {
        putBoolean2(gcmCanUseKey, isGcmCanUse);
    }

    public void setFreeTrial(int freeTrial) {
        putInt2(freeTrialKey, freeTrial);
    }

    public void setRegistrationId(String registrationId) {
        putString2(registrationIdKey, registrationId);
    }

    public void setAppVersion(int appVersion) {
        putInt2(appVersionKey, appVersion);
    }
}
