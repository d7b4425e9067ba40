package com.jalnerel.mobilecare.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;

/**
 * The charging screen's animation: a charge icon rises from the bottom of the screen's body to
 * the battery ring and fades, again and again, while the battery charges.
 * xyWH is {icon end height, body width, body height}.
 */
public class ChargingAnimationController {
    private final Activity activity;
    private final int[] xyWH;
    private ImageView flyIcon;
    private boolean running;

    public ChargingAnimationController(Activity activity, int[] xyWH) {
        this.activity = activity;
        this.xyWH = xyWH;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) {
            return;
        }
        ViewGroup body = activity.findViewById(R.id.view_layout);
        if (body == null) {
            return;
        }
        if (flyIcon == null) {
            flyIcon = new ImageView(activity);
            flyIcon.setImageResource(R.drawable.topbar_icon_battery_selector);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
            body.addView(flyIcon, params);
        }
        int rise = Math.max(0, xyWH[2] - xyWH[0]);
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation up = new TranslateAnimation(0, 0, 0, -rise);
        up.setRepeatCount(Animation.INFINITE);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setRepeatCount(Animation.INFINITE);
        set.addAnimation(up);
        set.addAnimation(fade);
        set.setDuration(1500);
        flyIcon.setVisibility(View.VISIBLE);
        flyIcon.startAnimation(set);
        running = true;
    }

    public void stop() {
        running = false;
        if (flyIcon != null) {
            flyIcon.clearAnimation();
            flyIcon.setVisibility(View.GONE);
        }
    }
}
