/*
 * Ends a license check. It hides the spinner, then closes the dialog (owner.owner) if the code was
 * accepted, or shows the returned reason under the input.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class LicenseResultCallback implements PaymentCallback {
    final LicenseOkClickListener owner;

    LicenseResultCallback(LicenseOkClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isPro, String reason) {
        owner.owner.loadingIndicator.hide();
        if (isPro) {
            owner.owner.dismissDialog();
        } else {
            owner.owner.errorText.setText(reason);
            owner.owner.errorText.setVisibility(View.VISIBLE);
        }
    }
}
