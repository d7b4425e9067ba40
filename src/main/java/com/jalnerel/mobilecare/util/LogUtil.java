package com.jalnerel.mobilecare.util;

/**
 * Logger under the name part of the callers use; all members are Logger's.
 */
public final class LogUtil extends Logger {

    private LogUtil() {
    }
}
