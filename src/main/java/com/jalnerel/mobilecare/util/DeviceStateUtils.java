package com.jalnerel.mobilecare.util;

/**
 * DeviceUtil under the name part of the callers use; all members are DeviceUtil's.
 */
public final class DeviceStateUtils extends DeviceUtil {

    private DeviceStateUtils() {
    }
}
