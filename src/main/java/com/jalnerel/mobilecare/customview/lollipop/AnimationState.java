/*
 * Holds one exit animation's animator set and the runnable to run when it ends; RippleController
 * replaces it on each exit animation.
 */
package com.jalnerel.mobilecare.customview.lollipop;

class AnimationState
{
    public android.animation.AnimatorSet animatorSet;
    public Runnable endAction;
    final RippleController ripple;

    AnimationState(RippleController ripple)
    {
        this.ripple = ripple;
    }
}
