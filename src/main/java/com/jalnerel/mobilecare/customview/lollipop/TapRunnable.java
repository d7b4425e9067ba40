/*
 * Runs when a delayed or immediate press takes effect: clears the pending flag and starts the
 * enter animation if the controller delays ripples.
 */
package com.jalnerel.mobilecare.customview.lollipop;

class TapRunnable implements Runnable
{
    final RippleController ripple;

    TapRunnable(RippleController ripple)
    {
        this.ripple = ripple;
    }

    @Override
    public void run()
    {
        // Cleared first, so a later cancel sees the enter animation as started and runs the exit.
        ripple.pendingPress = false;
        if(ripple.delayRipple)
        {
            ripple.startEnterAnimation();
        }
    }
}
