package com.jalnerel.mobilecare.util;

/**
 * DateUtil under the name part of the callers use; all members are DateUtil's.
 */
public final class TimeUtils extends DateUtil {

    private TimeUtils() {
    }
}
