package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * Starts an import for the activity's phoneNumber, read at click time.
 */
class PrivacyAddressBookImportClickListener implements ButtonCallback {

    final PrivacyAddressBookNoContentActivity activity;

    PrivacyAddressBookImportClickListener(PrivacyAddressBookNoContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        activity.startImport(activity.phoneNumber);
    }
}
