package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;

/**
 * The security settings part of the callers read under this name, kept by the stores of the
 * features: the virus scan reminder (AvlPrefs), install protection (AntiVirusConfig) and the
 * payment guard (PaymentGuardConfig).
 */
public class AppSettings {

    private static AppSettings instance;

    private AppSettings() {
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public boolean isVirusScanNeeded() {
        return AvlPrefs.getInstance().isScanNeeded();
    }

    /** New apps are scanned when installed while install protection is on (AntiVirusConfig). */
    public boolean isInstallNotifyEnabled() {
        return AntiVirusConfig.getInstance().installProtectionEnabled();
    }

    public boolean isPaymentProtectionEnabled() {
        return PaymentGuardConfig.getInstance().isPaymentGuardEnabled();
    }

    /** The payment protection shortcut prompt is pending until it has been offered once. */
    public boolean isProtectionDialogPending() {
        return !PaymentGuardConfig.getInstance().isShortcutCreated();
    }

    public void setProtectionDialogPending(boolean pending) {
        PaymentGuardConfig.getInstance().setShortcutCreated(!pending);
    }

    public boolean isPaymentProtectionVisited() {
        return PaymentGuardConfig.getInstance().isPaymentProtectionEntered();
    }

    public void setPaymentProtectionVisited() {
        PaymentGuardConfig.getInstance().enablePaymentProtection();
    }
}
