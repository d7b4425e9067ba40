/*
 * Lazily created singleton holding privacy-locker flags: tip-shown marks, a verification flag, and
 * the SD card state and count. Defaults differ by key, because some getters call prefs directly
 * with their own default instead of going through the BasePrefs getters.
 */
package com.jalnerel.mobilecare.storage;

public class PrivacyPrefs extends BasePrefs {
    private static PrivacyPrefs instance;

    private final String securityTipKey = "privacy_security_tip";
    private final String emailBindTipKey = "privacy_email_bind_tip";
    private final String sdcardStateKey = "privacy_sdcard_state";
    private final String sdcardNumKey = "sdcard_num";
    private final String filesVerifiedKey = "privacy_files_verified";
    private final String scanTipsKey = "privacy_scan_tips";

    private PrivacyPrefs() {
    }

    public static PrivacyPrefs getInstance() {
        // Same double-checked creation as the other singletons: the inner null test under the
        // class lock keeps it to one instance.
        if (instance == null) {
            synchronized (PrivacyPrefs.class) {
                if (instance == null) {
                    instance = new PrivacyPrefs();
                }
            }
        }
        return instance;
    }

    // 安全提示
    public boolean isSecurityTipShown() {
        return getBoolean(securityTipKey);
    }

    public void setSecurityTipShown(boolean shown) {
        putBoolean2(securityTipKey, shown);
    }

    /**
     * Whether the privacy locker's more icon still carries the scan highlight; an unset key gives
     * true.
     */
    public boolean isScanTipsShown() {
        return prefs.getBoolean(scanTipsKey, true);
    }

    public void setScanTipsShown(boolean shown) {
        putBoolean2(scanTipsKey, shown);
    }

    // 绑定邮箱提示
    public void setEmailBindTipShown(boolean shown) {
        putBoolean2(emailBindTipKey, shown);
    }

    public boolean isEmailBindTipShown() {
        // Read with an explicit default of true, so the bind-email tip counts as shown until
        // setEmailBindTipShown(false) is called.
        return prefs.getBoolean(emailBindTipKey, true);
    }

    /**
     * Whether the privacy files found on the storages were checked into the database after an
     * unlock. Unset key gives false.
     */
    public boolean isVerified() {
        return getBoolean(filesVerifiedKey);
    }

    /**
     * Writes the same key that isVerified reads, so passing true here makes isVerified return
     * true.
     */
    public void setRequireVerify(boolean verified) {
        putBoolean2(filesVerifiedKey, verified);
    }

    // sdcard状态
    public void setSdcardState(boolean state) {
        putBoolean2(sdcardStateKey, state);
    }

    public boolean isSdcardState() {
        // An unset state reads as false and an unset count (next getter) reads as 0, both from
        // explicit defaults on prefs.
        return prefs.getBoolean(sdcardStateKey, false);
    }

    // sdcard数量
    public void setSdcardNum(int num) {
        putInt2(sdcardNumKey, num);
    }

    public int getSdcardNum() {
        return prefs.getInt(sdcardNumKey, 0);
    }

}
