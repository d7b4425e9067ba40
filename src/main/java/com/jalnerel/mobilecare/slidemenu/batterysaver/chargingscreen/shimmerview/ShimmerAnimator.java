package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.shimmerview;

import com.romainpiel.shimmer.Shimmer;

/** Runs the Shimmer library's light sweep over a ShimmerTextView until stopped. */
public class ShimmerAnimator extends Shimmer {
    public void attach(ShimmerTextView view) {
        start(view);
    }

    public void stop() {
        cancel();
    }
}
