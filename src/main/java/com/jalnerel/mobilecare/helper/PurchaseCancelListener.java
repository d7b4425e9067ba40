/*
 * Handles the Cancel button of the subscription result dialog. It releases the billing helper,
 * clears the stored server account info when the dialog was for an expired subscription, and
 * closes the dialog.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class PurchaseCancelListener implements ButtonCallback {
    final PurchaseHelper owner;
    final boolean expireOnCancel;
    final MessageDialog dialog;

    PurchaseCancelListener(PurchaseHelper paymentHelper, boolean isExpired, MessageDialog subscriptionExpiredDialog) {
        owner = paymentHelper;
        this.expireOnCancel = isExpired;
        this.dialog = subscriptionExpiredDialog;
    }

    @Override
    public void onButtonClick(Button button) {
        if (owner.subscriptionDialog != null) {
            owner.subscriptionDialog.release();
        }
        // The flag comes from showResult's isExpired, so cancelling the "extended" notice leaves
        // the account data alone.
        if (expireOnCancel) {
            owner.account.clearServerInfo();
        }
        dialog.dismiss();
    }
}
