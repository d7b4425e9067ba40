package com.jalnerel.mobilecare.activity;

import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;

/**
 * LollipopDialog bound to the payment guard screen.
 */
class PaymentGuardLollipopHelper extends LollipopDialog {
    final PaymentGuardActivity activity;

    PaymentGuardLollipopHelper(PaymentGuardActivity activity, FragmentActivity hostActivity) {
        super(hostActivity);
        this.activity = activity;
        return;
    }

    @Override
    protected boolean dismissOnButtonClick() {
        // Stays open on a button tap: both buttons close the screen.
        return false;
    }
}
