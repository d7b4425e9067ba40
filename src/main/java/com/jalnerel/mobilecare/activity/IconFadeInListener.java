/*
 * Second half of the status-icon change: when the icon's fade-out ends, this swaps in the no-risk
 * drawable and fades the icon back in.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;

class IconFadeInListener extends SimpleAnimationListener {
    final ZoneProgressRunnable progressRunnable;
    final Context context;

    IconFadeInListener(ZoneProgressRunnable progressRunnable, Context context) {
        this.progressRunnable = progressRunnable;
        this.context = context;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The image is replaced only after the fade-out ends, so the swap happens while the icon
        // is not visible.
        progressRunnable.activity.statusIcon.setImageResource(R.drawable.auditing_norisk);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        // 500 ms matches the fade-out duration that ZoneProgressRunnable sets, so both halves take
        // the same time.
        anim.setDuration(500L);
        progressRunnable.activity.statusIcon.startAnimation(anim);
    }
}
