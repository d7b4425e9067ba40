package com.jalnerel.mobilecare.util;

/**
 * PackageUtils under the name part of the callers use; all members are PackageUtils'.
 */
public final class PackageUtil extends PackageUtils {

    private PackageUtil() {
    }
}
