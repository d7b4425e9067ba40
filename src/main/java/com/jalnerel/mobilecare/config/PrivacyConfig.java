package com.jalnerel.mobilecare.config;

import com.jalnerel.mobilecare.dao.SecurityZoneConfig;

/**
 * dao.SecurityZoneConfig under the name part of the callers use, who ask whether the security
 * audit is done.
 */
public class PrivacyConfig extends SecurityZoneConfig {

    public boolean isAuditDone() {
        return SecurityAuditEnabled();
    }
}
