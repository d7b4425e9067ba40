package com.jalnerel.mobilecare.util;

/**
 * FileUtils under the name part of the callers use; all members are FileUtils'.
 */
public final class FileUtil extends FileUtils {

    private FileUtil() {
    }
}
