/*
 * Abstract holder for one part of an antivirus update check: subclasses copy fields out of an
 * AVLCheckUpdate in applyUpdate and render them in toString, sharing formatSize to turn byte
 * counts into readable text.
 */
package com.jalnerel.mobilecare.openavl.info;

import com.cyroza.engine.AVLCheckUpdate;

public abstract class BaseInfo {
    public boolean needUpdate = false;

    public abstract void applyUpdate(AVLCheckUpdate checkupdate);

    @Override
    public abstract String toString();

    protected static String formatSize(long size) {
        String result = "";

        //bytes mb gb
        long mb = 1024 * 1024;
        long gb = 1024 * 1024 * 1024;

        if (size >= gb) {
            result = String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            // Values above 100 drop the decimal: 157286400 bytes gives "150 MB", while 1572864
            // bytes gives "1.5 MB".
            result = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= 1024) {
            float f = (float) size / 1024;
            result = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            result = String.format("%d B", size);
        }

        return result;
    }

}
