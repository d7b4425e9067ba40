/*
 * Once FileEnum's setup succeeds, scans SD cards to maxDepth. acceptFile prunes a few named
 * directories and accepts every plain file.
 */
package com.jalnerel.mobilecare.engine;

import java.io.File;

public class JunkFileEnumerator extends FileEnum {

    @Override
    public boolean isDone() {
        boolean ret = super.isDone();
        if (ret) {
            scanSdCards(maxDepth);
        }
        return ret;
    }
    
    @Override
    protected boolean acceptFile(File file) {
        // The listed names are compared case-insensitively, except "mobilecare", which must match
        // exactly.
        if (file.isDirectory()) {
            String dirName = file.getName();
            if (".android_secure".equalsIgnoreCase(dirName) 
                    || ".Bluetooth".equalsIgnoreCase(dirName)
                    || "backups".equalsIgnoreCase(dirName)
                    || "DCIM".equalsIgnoreCase(dirName)
                    || "mobilecare".equals(dirName)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public String getEnumType() {
        return "junkfile_enum";
    }
}
