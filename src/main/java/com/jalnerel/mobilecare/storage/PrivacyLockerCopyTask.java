/*
 * Timer task that removes any existing privacy_ab_locker file in the app's files directory, then
 * passes that path and the given source file to FileUtils2.copyFile.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;
import java.util.TimerTask;

class PrivacyLockerCopyTask extends TimerTask {

    final PrivateDataDatabase owner;
    final File sourceFile;

    PrivacyLockerCopyTask(PrivateDataDatabase owner, File sourceFile) {
        this.owner = owner;
        this.sourceFile = sourceFile;
    }

    @Override
    public void run() {
        File appFileDir = AppEnv.getContext().getFilesDir();
        File copyFile = new File(appFileDir, "privacy_ab_locker");
        // The old file is deleted first, so the copy starts from no existing file.
        if (copyFile.exists()) {
            copyFile.delete();
        }
        FileUtils2.copyFile(copyFile, sourceFile);
    }
}
