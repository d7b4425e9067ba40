/*
 * Keeps the anti-theft switch, the lock-screen flag and the bound email in BasePrefs storage,
 * while the password itself is read from and cleared in AntiTheftPassStore. Changing the switch
 * always resets the lock-screen flag, and disable goes further by also removing any stored
 * password.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.util.AppEnv;

public class AntiTheftPrefs extends BasePrefs {
    private final String isOpenKey = "preferences_anti_theft_isopen";
    private final String lockScreenKey = "preferences_anti_theft_lock_screen";
    private final String lastSendLocationTimeKey = "preferences_last_send_location_time";
    private final String emailKey = "preferences_antitheft_email";

    public boolean isOpen() {
        return getBoolean(isOpenKey);
    }

    public void setOpen(boolean open) {
        // Both values go into one editor and one commit, so turning the feature on or off also
        // leaves the lock-screen flag false.
        prefs.edit().putBoolean(isOpenKey, open).putBoolean(lockScreenKey, false).commit();
    }

    // 获取防盗密码
    public String getPassword() {
        AntiTheftPass pass = AntiTheftPassStore.getInstance(AppEnv.getContext()).getPass();
        // With no stored pass this returns an empty string, never null.
        return pass != null ? pass.getPass() : "";
    }

    // 是否已经锁屏
    public boolean isLockScreen() {
        return getBoolean(lockScreenKey);
    }

    public void setLockScreen(boolean lockScreen) {
        putBoolean2(lockScreenKey, lockScreen);
    }

    // 邮箱
    public void setEmail(String email) {
        putString2(emailKey, email);
    }

    public String getEmail() {
        return getString(emailKey);
    }

    // 关闭防盗并清除密码
    public void disable() {
        // The switch is written first; the pass store is cleared only when it actually holds a
        // pass.
        setOpen(false);
        if (AntiTheftPassStore.getInstance(appContext).getPass() != null) {
            AntiTheftPassStore.getInstance(appContext).clearPass();
        }
    }

}
