/*
 * Dialog button callback for the payment app screen that launches, through the activity's
 * launchApp, the package given at construction. Each instance therefore serves exactly one app.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PaymentAppActionListener implements ButtonCallback {
    final PaymentAppSetActivity activity;
    final String packageName;

    PaymentAppActionListener(PaymentAppSetActivity activity, String packageName) {
        super();
        this.activity = activity;
        this.packageName = packageName;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        this.activity.launchApp(this.packageName);
        return;
    }
}
