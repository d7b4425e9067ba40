/*
 * Keeps three on/off flags for new-feature tips (main menu, battery, privacy) in the preferences
 * named "NewFeatureTipConfig" that BasePrefs opens. Each setter writes its flag through
 * putBoolean2. Each getter reads the flag straight from prefs, so a flag that was never written
 * reads as false.
 */
package com.jalnerel.mobilecare.storage;

public class NewFeatureTipConfig extends BasePrefs {

    private final String mainMenuTipKey = "key_main_menu_tip";
    private final String batteryTipKey = "key_battery_tip";
    private final String privacyTipKey = "key_privacy_tip";

    public NewFeatureTipConfig() {
        super("NewFeatureTipConfig");
    }

    /**
     * Writes the three flags as three separate putBoolean2 calls rather than one batched edit.
     */
    public void enableAllTips() {
        putBoolean2(mainMenuTipKey, true);
        putBoolean2(batteryTipKey, true);
        putBoolean2(privacyTipKey, true);
    }

    public void setMainMenuTip(boolean value) {
        putBoolean2(mainMenuTipKey, value);
    }

    public boolean isMainMenuTip() {
        return prefs.getBoolean(mainMenuTipKey, false);
    }

    public void setBatteryTip(boolean value) {
        putBoolean2(batteryTipKey
                , value);
    }

    public boolean isBatteryTip() {
        return prefs.getBoolean(batteryTipKey, false);
    }

    public void setPrivacyTip(boolean value) {
        putBoolean2(privacyTipKey, value);
    }

    public boolean isPrivacyTip() {
        return prefs.getBoolean(privacyTipKey, false);
    }

}
