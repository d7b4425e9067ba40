/*
 * Runnable that passes a RippleController's view to its rippleClickListener, used to deliver a
 * click after or during a ripple.
 */
package com.jalnerel.mobilecare.customview.lollipop;

class ClickRunnable implements Runnable
{
    final RippleController ripple;

    ClickRunnable(RippleController ripple)
    {
        this.ripple = ripple;
    }

    @Override
    public void run()
    {
        ripple.rippleClickListener.onClick(ripple.view);
    }
}
