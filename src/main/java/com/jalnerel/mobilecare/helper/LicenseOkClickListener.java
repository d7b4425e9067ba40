/*
 * Handles OK presses. When online, it shows the spinner, hides any old error and submits the
 * trimmed code through a lazily created PaymentDialogHelper. The result arrives in a
 * LicenseResultCallback.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class LicenseOkClickListener implements View.OnClickListener {
    final LicenseDialog owner;

    LicenseOkClickListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkNetwork()) {
            owner.loadingIndicator.show();
            owner.errorText.setVisibility(View.INVISIBLE);
            if (owner.licenseService == null) {
                owner.licenseService = new PaymentDialogHelper();
            }
            // The watcher counts untrimmed length, but spaces at either end are removed before
            // sending.
            String code = owner.codeInput.getText().toString().trim();
            owner.licenseService.saveLogAsync(code);
            owner.licenseService.setListener(new LicenseResultCallback(this));
        }
    }
}
