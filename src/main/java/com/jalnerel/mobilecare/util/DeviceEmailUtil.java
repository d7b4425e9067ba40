package com.jalnerel.mobilecare.util;

/**
 * AccountUtil under the name part of the callers use; all members are AccountUtil's.
 */
public final class DeviceEmailUtil extends AccountUtil {

    private DeviceEmailUtil() {
    }
}
