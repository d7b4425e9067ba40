/*
 * Holds GCM-related values under fixed keys in the shared "config" file: a usability flag, a
 * registration id, an app version and a free-trial value.
 */
package com.jalnerel.mobilecare.storage;

public class GcmPrefs extends BasePrefs {
    
    private final String canUseGcmKey = "gcm_is_can_use";
    private final String registrationIdKey = "registration_id";
    private final String appVersionKey = "appVersion";
    private final String freeTrialKey = "FREE_TRIAL";
    
    public GcmPrefs() {
        super();
    }
    
    public boolean isCanUseGcm() {
        // Read directly with a default of false, the same as getBoolean.
        return prefs.getBoolean(canUseGcmKey, false);
    }
    
    public void setCanUseGcm(boolean canUseGcm) {
        putBoolean2(canUseGcmKey, canUseGcm);
    }
    
    /**
     * Empty string until set.
     */
    public String getRegistrationId() {
        return getString(registrationIdKey);
    }
    
    public void setRegistrationId(String registrationId) {
        putString2(registrationIdKey, registrationId);
    }
    
    public int getAppVersion() {
        // Returns 0 when nothing is stored, so a stored app version of 0 cannot be told apart from
        // none.
        return getInt(appVersionKey);
    }
    
    public void setAppVersion(int appVersion) {
        putInt2(appVersionKey, appVersion);
    }
    
    public int getFreeTrial() {
        return getInt(freeTrialKey);
    }
    
    public void setFreeTrial(int freeTrial) {
        putInt2(freeTrialKey, freeTrial);
    }
    
}
