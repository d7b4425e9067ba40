package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * Starts an import from the activity's importSource, read at click time.
 */
class PrivacyAddressBookImportClickListener implements ButtonCallback {

    final PrivacyAddressBookNoContentActivity activity;

    PrivacyAddressBookImportClickListener(PrivacyAddressBookNoContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        activity.startImport(activity.importSource);
    }
}
