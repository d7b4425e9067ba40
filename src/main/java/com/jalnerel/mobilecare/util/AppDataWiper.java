package com.jalnerel.mobilecare.util;

import android.content.Context;

/**
 * The anti-theft remote wipe of this app's own data: its databases and its files (what the
 * privacy features keep).
 */
public class AppDataWiper {

    public void wipe() {
        Context context = AppContext.get();
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
        for (String file : context.fileList()) {
            FileUtils2.deleteFile(context.getFileStreamPath(file));
        }
    }
}
