package com.jalnerel.mobilecare.activity;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.jalnerel.mobilecare.customview.FlipAnimation;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;

/**
 * Second half of the battery host's flip: once the container has turned edge-on, the other
 * screen (charging or battery, by animationType) is put in and turned back to face the user.
 */
class BatteryAnimationListener extends SimpleAnimationListener {
    private final BatteryGroupActivity host;
    private final int animationType;

    BatteryAnimationListener(BatteryGroupActivity host, int animationType) {
        this.host = host;
        this.animationType = animationType;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        host.showScreen(animationType);
        float centerX = host.container.getWidth() / 2.0f;
        float centerY = host.container.getHeight() / 2.0f;
        // Comes back from the other side of the edge it turned to.
        float from = animationType == BatteryGroupActivity.TO_CHARGING ? -90.0f : 90.0f;
        FlipAnimation back = new FlipAnimation(from, 0.0f, centerX, centerY, 50.0f, false);
        back.setDuration(300);
        back.setFillAfter(true);
        back.setInterpolator(new AccelerateInterpolator());
        host.container.startAnimation(back);
    }
}
