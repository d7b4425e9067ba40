package com.jalnerel.mobilecare.util;

import java.io.File;

/**
 * The anti-theft remote wipe of the external storage: deletes everything on every mounted
 * external storage volume.
 */
public class SdCardWiper {

    /** Deletes the contents of each volume; a file that can't be deleted is left and the rest go on. */
    public void wipe() {
        for (String root : DeviceUtil.getAllExternalStoragePath()) {
            String[] names = new File(root).list();
            if (names == null) {
                continue;
            }
            for (String name : names) {
                FileUtils2.deleteFile(new File(root, name));
            }
        }
    }
}
