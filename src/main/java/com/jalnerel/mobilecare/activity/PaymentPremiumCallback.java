/*
 * Lets code that accepts a generic Callback start the premium purchase. It keeps a strong
 * reference to the activity for as long as it is held.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.Callback;

/**
 * Forwards execute() to the activity's startPurchase().
 */
class PaymentPremiumCallback implements Callback {

    final PaymentPremiumActivity activity;

    PaymentPremiumCallback(PaymentPremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.startPurchase();
    }
}
