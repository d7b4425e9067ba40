/*
 * Closes the payment app screen only once its exit animation has ended, so the animation plays in
 * full before finish is called.
 */
package com.jalnerel.mobilecare.activity;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class PaymentAppExitAnimationListener extends SimpleAnimationListener {
    final PaymentAppSetActivity activity;

    PaymentAppExitAnimationListener(PaymentAppSetActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.finish();
        return;
    }
}
