package com.jalnerel.mobilecare.util;

/**
 * DeviceUtil under the name part of the callers use; all members are DeviceUtil's.
 */
public final class VibratorUtil extends DeviceUtil {

    private VibratorUtil() {
    }
}
