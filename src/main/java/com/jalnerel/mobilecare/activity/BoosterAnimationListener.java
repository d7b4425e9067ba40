/*
 * Shows the check mark while the booster animation runs and hides it when the animation ends, then
 * launches the app and finishes the booster activity.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.storage.GameBoxPrefs;
import com.jalnerel.mobilecare.util.DeviceUtils;

class BoosterAnimationListener implements Animation.AnimationListener {
    final BoosterActivity activity;

    BoosterAnimationListener(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation anim) {
        activity.checkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }

    @Override
    public void onAnimationEnd(Animation anim) {
        activity.checkView.setVisibility(View.INVISIBLE);
        GameBoxPrefs gameBoxPrefs = new GameBoxPrefs();
        // With the game box option on, the callback pauses 500 ms before launchAppAndFinish, and
        // the pause happens inside this callback.
        if (gameBoxPrefs.isOptionEnabled()) {
            // delay 500ms
            DeviceUtils.sleep(500L);
        }
        activity.launchAppAndFinish();
    }
}
