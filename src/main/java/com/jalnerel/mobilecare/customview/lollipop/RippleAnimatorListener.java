/*
 * Resets the ripple when its exit animation ends, and runs the pending click if clicks wait for
 * the ripple.
 */
package com.jalnerel.mobilecare.customview.lollipop;

class RippleAnimatorListener extends android.animation.AnimatorListenerAdapter
{
    final RippleController ripple;

    RippleAnimatorListener(RippleController ripple)
    {
        this.ripple = ripple;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation)
    {
        // A non-persistent ripple is cleared by zeroing the radius and restoring the paint alpha
        // the fade drove to 0, so the next ripple starts visible.
        if(!ripple.persistentRipple)
        {
            ripple.radius = 0f;
            ripple.ripplePaint.setAlpha(ripple.rippleAlpha);
            ripple.view.invalidate();
        }

        // The end action runs only when clicks are deferred; otherwise onTouchEvent has already
        // fired the click on release.
        if(ripple.clickAfterRipple && ripple.animationState.endAction != null)
        {
            ripple.animationState.endAction.run();
        }
    }
}
