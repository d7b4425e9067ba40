package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class AnimationEndHider extends SimpleAnimationListener {
    final PrivacyAddressBookHelper helper;

    AnimationEndHider(final PrivacyAddressBookHelper helper) {
        this.helper = helper;
    }

    /**
     * The panel is hidden only after the animation ends, and then the optional
     * callback runs.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        this.helper.actionPanel.setVisibility(View.GONE);
        if (this.helper.callback != null) {
            this.helper.callback.onFinished();
        }
    }
}
