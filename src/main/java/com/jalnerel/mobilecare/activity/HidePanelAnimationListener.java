package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

/**
 * Hides the panel layer once the panel has slid out.
 */
class HidePanelAnimationListener extends SimpleAnimationListener {

    final PaymentProtectionActivity activity;

    HidePanelAnimationListener(PaymentProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!activity.panelShown) {
            activity.panelLayout.clearAnimation();
            activity.panelLayout.setVisibility(View.GONE);
        }
    }
}
