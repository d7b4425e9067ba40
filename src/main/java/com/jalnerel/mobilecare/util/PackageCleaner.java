package com.jalnerel.mobilecare.util;

/**
 * TaskUtils under the name part of the callers use; all members are TaskUtils'.
 */
public final class PackageCleaner extends TaskUtils {

    private PackageCleaner() {
    }
}
