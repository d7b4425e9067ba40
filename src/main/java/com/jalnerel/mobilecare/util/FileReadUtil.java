package com.jalnerel.mobilecare.util;

/**
 * IoUtils under the name part of the callers use; all members are IoUtils's.
 */
public final class FileReadUtil extends IoUtils {

    private FileReadUtil() {
    }
}
