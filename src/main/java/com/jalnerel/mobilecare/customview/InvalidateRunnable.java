/*
 * Invalidates the EKG view; EkgScrollThread posts it to the view's handler once per frame.
 */
package com.jalnerel.mobilecare.customview;

class InvalidateRunnable implements Runnable {
    final FreeRockEKGView view;

    InvalidateRunnable(FreeRockEKGView ekgView) {
        this.view = ekgView;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
