/*
 * Relays the cleaner's progress and final result from the import thread to the activity's
 * importHandler as messages. Progress goes as what 1 with the percent in arg1, and the result goes
 * as what 2 with the CleanResult in obj. PrivacyAddressBookImportHandler reads both.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.CleanProgressListener;
import com.jalnerel.mobilecare.helper.CleanResult;
import com.jalnerel.mobilecare.util.Logger;

class PrivacyAddressBookImportCallback implements CleanProgressListener {

    final PrivacyAddressBookImportThread owner;

    PrivacyAddressBookImportCallback(PrivacyAddressBookImportThread owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(float progress) {
        Logger.logInfo("import Progress: " + progress);
        // The int cast drops the fraction, so 42.9 is sent as 42. sendToTarget queues the message
        // on the handler's looper, so the UI work does not run on the worker thread.
        owner.activity.importHandler.obtainMessage(1, (int) progress, 0).sendToTarget();
    }

    @Override
    public void onResult(CleanResult result) {
        Logger.logInfo("import onCompleted");
        owner.activity.importHandler.obtainMessage(2, result).sendToTarget();
    }
}
