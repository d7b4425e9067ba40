/*
 * Starts the scan once the list has finished sliding into place, so the scan and the entrance
 * animation do not overlap.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class ScanStartAnimationListener extends SimpleAnimationListener {

    final PaymentGuardScanFragment owner;

    ScanStartAnimationListener(PaymentGuardScanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.startScan();
    }
}
