/*
 * Image view that shows a pressed drawable while touched and, on release, returns to the normal
 * drawable and plays a short fade-out. setImageResources sets both resource ids, shows the normal
 * one and builds the alpha animations that touch handling uses, with this view listening to them.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.jalnerel.mobilecare.util.LogUtil;

public class FreeRockImageView extends ImageView implements Animation.AnimationListener {

    private int normalResId;

    private int pressedResId;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    public FreeRockImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeRockImageView(Context context) {
        super(context);
    }

    public void setImageResources(int normalResId, int pressedResId) {
        this.normalResId = normalResId;
        this.pressedResId = pressedResId;
        setImageResource(normalResId);
        fadeInAnimation = new AlphaAnimation(0.8f, 1);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setAnimationListener(this);
        // Fades from fully opaque to fully transparent in 200 ms.
        fadeOutAnimation = new AlphaAnimation(1, 0.0f);
        fadeOutAnimation.setDuration(200);
        fadeOutAnimation.setAnimationListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        LogUtil.debug("touch: " + action);
        boolean isConsume = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                // Consuming the down makes the rest of the gesture come to this view.
                isConsume = true;
                setImageResource(pressedResId);
                break;
            case MotionEvent.ACTION_UP:
                // No break: after the fade starts and the normal image is set, the up falls
                // through. The superclass still handles it, for example as a click, and its result
                // is returned.
                startAnimation(fadeOutAnimation);
                setImageResource(normalResId);
            case MotionEvent.ACTION_CANCEL:
            default:
                isConsume = super.onTouchEvent(event);
                break;
        }
        return isConsume;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only the fade-out's start restores the normal image; other animations are ignored.
        if (animation != fadeOutAnimation) {
            return;
        }
        setImageResource(normalResId);
    }
}
