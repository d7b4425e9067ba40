package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.dao.SecurityZoneConfig;

/**
 * The browser protection switches of dao.SecurityZoneConfig under the names part of the callers
 * use: isEnabled/setEnabled are the anti-phishing switch the anti-phishing screen shows, the
 * surfing guard's are isSurfingGuardEnabled/setSurfingGuardEnabled.
 */
public class BrowserProtectionManager {

    private static BrowserProtectionManager instance;

    private BrowserProtectionManager() {
    }

    public static synchronized BrowserProtectionManager getInstance() {
        if (instance == null) {
            instance = new BrowserProtectionManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return isAntiPhishingEnabled();
    }

    public void setEnabled(boolean enabled) {
        new SecurityZoneConfig().setAntiPhishingProtectEnabled(enabled);
    }

    public boolean isAntiPhishingEnabled() {
        return new SecurityZoneConfig().AntiPhishingProtectEnabled();
    }

    public boolean isSurfingGuardEnabled() {
        return new SecurityZoneConfig().SurfingProtectEnabled();
    }

    public void setSurfingGuardEnabled(boolean enabled) {
        new SecurityZoneConfig().setSurfingProtectEnabled(enabled);
    }

    /**
     * The weekly report's security status: how many of the two protections are off.
     */
    public int getProblemCount() {
        int count = 0;
        if (!isAntiPhishingEnabled()) {
            count++;
        }
        if (!isSurfingGuardEnabled()) {
            count++;
        }
        return count;
    }
}
