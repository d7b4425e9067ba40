package com.jalnerel.mobilecare.util;

/**
 * MediaUtils under the name part of the callers use; all members are MediaUtils'.
 */
public final class PLUtils extends MediaUtils {

    private PLUtils() {
    }
}
