package com.jalnerel.mobilecare.util;

/**
 * ServiceChecker under the name part of the callers use; all members are ServiceChecker's.
 */
public final class ServiceUtil extends ServiceChecker {

    private ServiceUtil() {
    }
}
