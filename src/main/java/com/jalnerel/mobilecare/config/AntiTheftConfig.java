package com.jalnerel.mobilecare.config;

/**
 * dao.AntiTheftConfig under the name part of the callers use, who ask isEnabled.
 */
public class AntiTheftConfig extends com.jalnerel.mobilecare.dao.AntiTheftConfig {

    /** Whether anti-theft is switched on. */
    public boolean isEnabled() {
        return isOpneAntiTheft();
    }
}
