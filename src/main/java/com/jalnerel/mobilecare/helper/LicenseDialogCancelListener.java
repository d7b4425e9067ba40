/*
 * Routes a cancel of the dialog through dismissDialog, so the input and error text are reset
 * exactly as with the cancel button.
 */
package com.jalnerel.mobilecare.helper;

import android.content.DialogInterface;

class LicenseDialogCancelListener implements DialogInterface.OnCancelListener {
    final LicenseDialog owner;

    LicenseDialogCancelListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.dismissDialog();
    }
}
