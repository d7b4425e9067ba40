/*
 * Animation listener that finishes GameBoxActivity when the animation it is attached to ends, so
 * the screen closes only after that animation.
 */
package com.jalnerel.mobilecare.activity;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class HideAnimationListener extends SimpleAnimationListener
{
    final GameBoxActivity activity;

    HideAnimationListener(GameBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.finish();
    }
}
