package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * Button callback that confirms closing the guard: the screen shows it off and stores it.
 */
class PaymentGuardUpdateListener implements ButtonCallback {
    final PaymentGuardActivity activity;

    PaymentGuardUpdateListener(PaymentGuardActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        this.activity.showDisabledState();
        return;
    }
}
