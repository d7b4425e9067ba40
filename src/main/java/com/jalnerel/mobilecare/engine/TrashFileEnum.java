/*
 * Walks the SD cards for junk files, starting the walk inside init and only when the base setup
 * succeeds, down to maxDepth. acceptFile keeps every file and every directory except a few by
 * name.
 */
package com.jalnerel.mobilecare.engine;

import java.io.File;

public class TrashFileEnum extends FileEnum
{
    @Override
    public boolean init()
    {
    	boolean initialized = super.init();
    	if(initialized){
            scanSdCards(maxDepth);
    	}
        return initialized;
    }

    @Override
    protected boolean acceptFile(File file)
    {
    	if (file.isDirectory()) {
            String name = file.getName();
            // These names are compared ignoring case, except "mobilecare", which must match
            // exactly.
            if (".android_secure".equalsIgnoreCase(name)
                    || ".Bluetooth".equalsIgnoreCase(name)
                    || "backups".equalsIgnoreCase(name)
                    || "DCIM".equalsIgnoreCase(name)
                    || "mobilecare".equals(name)) {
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
