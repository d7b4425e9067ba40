/*
 * Button handler that only closes the premium activity's dialog and leaves the activity open.
 * PaymentPremiumAccountListener, by contrast, also finishes the activity.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PaymentPremiumDismissListener implements ButtonCallback {

    final PaymentPremiumActivity activity;

    PaymentPremiumDismissListener(PaymentPremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        activity.dialog.dismiss();
    }
}
