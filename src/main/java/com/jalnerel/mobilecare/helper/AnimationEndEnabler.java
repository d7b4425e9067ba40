/*
 * Re-enables the helper's call, message and delete layouts once an animation ends, so those three
 * controls accept taps again after the panel animation finishes.
 */
package com.jalnerel.mobilecare.helper;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class AnimationEndEnabler extends SimpleAnimationListener {
    final PrivacyAddressBookHelper helper;

    AnimationEndEnabler(final PrivacyAddressBookHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.helper.callUpLayout.setEnabled(true);
        this.helper.sendMessageLayout.setEnabled(true);
        this.helper.deleteLayout.setEnabled(true);
    }
}
