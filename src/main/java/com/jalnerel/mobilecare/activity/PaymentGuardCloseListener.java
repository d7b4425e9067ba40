/*
 * Button callback that finishes whichever BaseActivity it was given, so any screen of that type
 * can use it to close itself.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PaymentGuardCloseListener implements ButtonCallback {
    final BaseActivity activity;

    PaymentGuardCloseListener(BaseActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        this.activity.finish();
        return;
    }
}
