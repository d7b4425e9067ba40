/*
 * Keeps the guard screen and a package name fixed at construction. Every dialog button built with
 * it therefore acts on that one app, and the callback holds no other state.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * Button callback that passes its package to launchApp.
 */
class PaymentGuardActionListener implements ButtonCallback {
    final PaymentGuardActivity activity;
    final String packageName;

    PaymentGuardActionListener(PaymentGuardActivity activity, String packageName) {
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
