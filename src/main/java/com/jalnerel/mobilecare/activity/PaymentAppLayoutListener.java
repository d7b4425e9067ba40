/*
 * Runs once, after the header's first layout pass. It unregisters itself, hides the header while
 * keeping its space, and releases loadLock so that a waiting PaymentAppLoadTask can go on.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.ViewTreeObserver;

class PaymentAppLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PaymentAppSetActivity activity;

    PaymentAppLayoutListener(PaymentAppSetActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.activity.headerView.setVisibility(View.INVISIBLE);
        this.activity.loadLock.release();
        return;
    }
}
