/*
 * TimerTask that deletes any existing "privacy_main_locker" file in the app's files directory and
 * then passes that path and the owning store's dbFile to FileUtils2.copyFile.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;
import java.util.TimerTask;

class PrivacyLockerCleanupTask extends TimerTask {
    /**
     * The owner supplies dbFile, which is read each time run executes.
     */
    final PrivacyLockerStore owner;

    PrivacyLockerCleanupTask(PrivacyLockerStore store) {
        this.owner = store;
    }

    @Override
    public void run() {
        File sourceFile = new File(AppEnv.getContext().getFilesDir(), "privacy_main_locker");
        if (sourceFile.exists()) {
            sourceFile.delete();
        }
        FileUtils2.copyFile(sourceFile, this.owner.dbFile);
    }
}
