/*
 * Holds one status type and an on/off flag. The type is fixed by the package-private constructor,
 * and StatusItemFactory sets the flag afterwards.
 */
package com.jalnerel.mobilecare.helper;

/**
 * Bean for system status info.
 */
public class StatusItem {

    private StatusType type;
    private boolean enabled;

    StatusItem(StatusType type) {
        this.type = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public StatusType getType() {
        return type;
    }
}
