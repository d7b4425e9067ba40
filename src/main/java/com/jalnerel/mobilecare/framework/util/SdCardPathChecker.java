package com.jalnerel.mobilecare.framework.util;

import java.io.File;

public class SdCardPathChecker {
    /**
     * Whether the storage at this path is there and can be read.
     */
    public static boolean isAvailable(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() && dir.canRead();
    }
}
