/*
 * Runs once, after the scan container's first layout, to start the entrance animation.
 */
package com.jalnerel.mobilecare.privacy;

class SlideOutRunnable implements Runnable {

    final PaymentGuardScanFragment owner;

    SlideOutRunnable(PaymentGuardScanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.slideOut();
    }
}
