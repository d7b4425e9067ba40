package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.storage.PaymentGuardConfig;

/**
 * The payment guard's settings (storage.PaymentGuardConfig) under the names part of the callers
 * use.
 */
public class PaymentGuardSettings {

    private static PaymentGuardSettings instance;

    private final PaymentGuardConfig config = PaymentGuardConfig.getInstance();

    private PaymentGuardSettings() {
    }

    public static synchronized PaymentGuardSettings getInstance() {
        if (instance == null) {
            instance = new PaymentGuardSettings();
        }
        return instance;
    }

    public boolean isEnabled() {
        return config.isPaymentGuardEnabled();
    }

    public void setEnabled(boolean enabled) {
        config.setPaymentGuardEnabled(enabled);
    }

    /** Whether the payment guard's shortcut has been offered (and made). */
    public boolean isShortcutPrompted() {
        return config.isShortcutCreated();
    }

    public void setShortcutPrompted(boolean prompted) {
        config.setShortcutCreated(prompted);
    }

    public String getDbVersion() {
        return config.getDbVersion();
    }

    /** The payment guard is set up once the user has entered it. */
    public boolean isInitialized() {
        return config.isPaymentProtectionEntered();
    }

    public void initialize() {
        config.enablePaymentProtection();
    }
}
