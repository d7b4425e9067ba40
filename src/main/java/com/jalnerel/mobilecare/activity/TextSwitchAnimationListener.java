/*
 * Second half of the header title change: after the title's fade-out ends, this sets the final
 * text for the result state and fades the title back in over 500 ms.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class TextSwitchAnimationListener extends SimpleAnimationListener {
    final ZoneProgressRunnable progressRunnable;
    final int state;
    final Context context;

    TextSwitchAnimationListener(ZoneProgressRunnable progressRunnable, int state, Context context) {
        this.progressRunnable = progressRunnable;
        this.state = state;
        this.context = context;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // State 1 shows "perfect" and any other value shows "safe"; ZoneProgressRunnable creates
        // this listener only with state 1 or 2.
        if(state == 1) {
            // setCurrentText replaces the text without running the switcher's own in and out
            // animations, so only the fade below is seen.
            progressRunnable.activity.titleSwitcher.setCurrentText(progressRunnable.activity.getLocalizedString("perfect"));
            // The tag is set to the same key that was used to look up the displayed text.
            progressRunnable.activity.titleSwitcher.setTag("perfect");
        } else {
            progressRunnable.activity.titleSwitcher.setCurrentText(progressRunnable.activity.getLocalizedString("safe"));
            progressRunnable.activity.titleSwitcher.setTag("safe");
        }

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        anim.setDuration(500L);
        progressRunnable.activity.titleSwitcher.startAnimation(anim);
    }
}
