/*
 * Stores the payment-guard settings in preferences through BasePrefs: whether the feature has been
 * entered, whether it is enabled, whether its shortcut exists, and two version strings for its
 * database. The version getters seed themselves on first use. getDbVersion falls back to a string
 * resource and stores it. getLastDbUpdateVersion falls back to getDbVersion and stores that, so a
 * fresh install ends up with both keys equal.
 */
package com.jalnerel.mobilecare.storage;

import android.text.TextUtils;

import com.jalnerel.mobilecare.R;

public class PaymentGuardConfig extends BasePrefs {

    private final static PaymentGuardConfig instance = new PaymentGuardConfig();

    public static PaymentGuardConfig getInstance() {
        return instance;
    }

    private final String paymentProtectionEnteredKey = "is_enter_payment_protection";
    private final String dbVersionKey = "payment_guard_db_version";
    private final String lastDbUpdateVersionKey = "payment_guard_last_db_update_version";
    private final String shortcutCreatedKey = "payment_guard_shortcut_created";

    private PaymentGuardConfig() {
    }

    public boolean isPaymentProtectionEntered() {
        return getBoolean(paymentProtectionEnteredKey);
    }

    public void enablePaymentProtection() {
        putBoolean2(paymentProtectionEnteredKey, true);
    }

    public boolean isPaymentGuardEnabled() {
        // The enabled flag's key comes from a string resource. The flag reads as false until it is
        // set.
        return prefs.getBoolean(appContext.getString(R.string.IDS_KEY_PAYMENT_GUARD_ENABLED), false);
    }

    public void setPaymentGuardEnabled(boolean value) {
        putBoolean2(appContext.getString(R.string.IDS_KEY_PAYMENT_GUARD_ENABLED), value);
    }

    public void setLastDbUpdateVersion(String version) {
        putString2(lastDbUpdateVersionKey, version);
    }

    /**
     * When nothing is stored yet, the current database version becomes the last update version and
     * is written back. Later calls then return the stored value, even after setDbVersion changes
     * the other key.
     */
    public String getLastDbUpdateVersion() {
        String version = getString(lastDbUpdateVersionKey);
        if (TextUtils.isEmpty(version)) {
            version = getDbVersion();
            putString2(lastDbUpdateVersionKey, version);
        }
        return version;
    }

    /**
     * On an empty value, the version bundled in resources is persisted, so it is written only
     * once.
     */
    public String getDbVersion() {
        String version = getString(dbVersionKey);
        if (TextUtils.isEmpty(version)) {
            version = appContext.getString(R.string.mcs_loss_version);
            setDbVersion(version);
        }
        return version;
    }

    public void setDbVersion(String version) {
        putString2(dbVersionKey, version);
    }

    /**
     * Returns the path of the file extracted from the raw resource, not the decrypted working
     * copy. Reading this static field runs PaymentGuardDao's static initializer but does not
     * create its instance.
     */
    public String getDbFilePath() {
        return PaymentGuardDao.rawDbFile.getAbsolutePath();
    }

    public boolean isShortcutCreated() {
        return getBoolean(shortcutCreatedKey);
    }

    public void setShortcutCreated(boolean value) {
        putBoolean2(shortcutCreatedKey, value);
    }
}
