/*
 * Runs a PrivacyCleaner over the given file path on its own thread, using the activity's
 * passwordInfo. Progress and the result travel through PrivacyAddressBookImportCallback to the
 * activity's handler.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.PrivacyCleaner;

class PrivacyAddressBookImportThread extends Thread {

    final PrivacyAddressBookNoContentActivity activity;

    final String filePath;

    PrivacyAddressBookImportThread(PrivacyAddressBookNoContentActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        PrivacyCleaner cleaner = new PrivacyCleaner(activity);
        // passwordInfo is read when the thread runs, not when it is constructed.
        cleaner.cleanNumber(filePath, activity.passwordInfo, new PrivacyAddressBookImportCallback(this));
    }
}
