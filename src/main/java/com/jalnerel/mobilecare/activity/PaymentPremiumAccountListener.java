/*
 * Dialog button handler that closes the premium activity's dialog, opens AccountManagerActivity
 * with the boolean extra "param3" set, and finishes the premium activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PaymentPremiumAccountListener implements ButtonCallback {

    final PaymentPremiumActivity activity;

    PaymentPremiumAccountListener(PaymentPremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        // The dialog is dismissed before finish so its window does not outlive the activity.
        activity.dialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(activity, AccountManagerActivity.class);
        intent.putExtra("param3", true);
        // With CLEAR_TOP, if AccountManagerActivity is already in the task, the activities above
        // it are cleared instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
