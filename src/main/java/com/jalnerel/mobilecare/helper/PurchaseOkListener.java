/*
 * Handles the OK button of the subscription result dialog. It releases the billing helper, clears
 * the stored server account info for an expired subscription, then re-checks the purchase
 * configuration and closes the dialog.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class PurchaseOkListener implements ButtonCallback {
    final PurchaseHelper owner;
    final boolean renewOnConfirm;
    final MessageDialog dialog;

    PurchaseOkListener(PurchaseHelper paymentHelper, boolean isExpired, MessageDialog subscriptionExpiredDialog) {
        owner = paymentHelper;
        this.renewOnConfirm = isExpired;
        this.dialog = subscriptionExpiredDialog;
    }

    @Override
    public void onButtonClick(Button button) {
        if (owner.subscriptionDialog != null) {
            owner.subscriptionDialog.release();
        }
        if (renewOnConfirm) {
            owner.account.clearServerInfo();
        }
        // Runs for both expired and extended results, after any clearing, so the re-check sees the
        // cleared account state.
        PremiumChecker.getInstance().checkPurchaseConfig();
        dialog.dismiss();
    }
}
