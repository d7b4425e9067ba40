/*
 * When the attached dialog is dismissed, for any reason, the no-content activity finishes through
 * finishWithResult. So closing a message dialog also leaves the screen.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;

class PrivacyAddressBookDismissListener implements DialogInterface.OnDismissListener {

    final PrivacyAddressBookNoContentActivity activity;

    PrivacyAddressBookDismissListener(PrivacyAddressBookNoContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finishWithResult();
    }
}
