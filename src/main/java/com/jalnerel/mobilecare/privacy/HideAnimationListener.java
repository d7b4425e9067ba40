/*
 * Finishes the slide-away animation of the scan fragment: it hides the container, hides the
 * fragment itself, then tells the registered callback that the scan is complete.
 */
package com.jalnerel.mobilecare.privacy;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class HideAnimationListener extends SimpleAnimationListener {

    final PaymentGuardScanFragment owner;

    HideAnimationListener(PaymentGuardScanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.container.clearAnimation();
        owner.container.setVisibility(View.GONE);

        FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
        transaction.hide(owner);
        // A state-loss commit lets the hide go through even if the animation ends after state has
        // been saved.
        transaction.commitAllowingStateLoss();

        if(owner.callback != null) {
            owner.callback.onScanComplete();
        }
    }
}
