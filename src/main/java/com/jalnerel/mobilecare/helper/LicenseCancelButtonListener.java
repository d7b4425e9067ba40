/*
 * Closes the license dialog from its cancel button through dismissDialog, which also clears the
 * typed code.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class LicenseCancelButtonListener implements ButtonCallback {
    final LicenseDialog owner;

    LicenseCancelButtonListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Button v) {
        owner.dismissDialog();
    }
}
