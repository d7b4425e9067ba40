/*
 * Runs PurchaseHelper's result codes on the handler's thread. Every message first releases the
 * billing helper. 0 shows the extended-subscription notice, 1 the expired notice, 2 restarts
 * billing verification and 3 starts an order check.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.util.Logger;

class PaymentHandler extends Handler {
    final PurchaseHelper owner;

    PaymentHandler(PurchaseHelper paymentHelper) {
        this.owner = paymentHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        // Releasing first means each outcome starts from a released billing connection; code 2
        // then calls setup again on the same instance.
        if (owner.subscriptionDialog != null) {
            owner.subscriptionDialog.release();
        }

        switch (msg.what) {
            case 0:
                owner.showResult(PurchaseHelper.getText(owner, "payment_extended_tip"), false);
                break;
            case 1:
                owner.showResult(PurchaseHelper.getText(owner, "payment_expired"), true);
                break;
            // Try to verify purchase again
            case 2:
                // Starts the billing chain: setup, inventory query, then verifyPurchase through
                // PurchaseHelper's callbacks.
                owner.showBillingDialog();
                break;
            case 3:
                // Check order
                Logger.logInfo("check order info");
                AccountChecker2.getInstance().checkOrder();
                break;
        }
    }
}
