/*
 * A layout view for the one-key cleaning screen that keeps a star image spinning while the view is
 * attached to a window. Attaching starts the rotation. The shared listener restarts the rotation
 * each time it ends, so it loops until detach. Detaching starts a fade on the whole layout
 * instead.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnerel.mobilecare.R;

/**
 * 大界面清理CPU
 *
 */
public class OneKeyCleanTaskView extends LinearLayout {

    /** 清理中间的星星 */
    private ImageView   cleanLightImage;
    /** 清理中间星星的旋转动画 */
    private Animation   rotateAnim;

    private Animation   fadeAnim;

    private Context     ctx;

    public static final String INTENT_ARG_RECT_BOUNDS = "ARG_RECT_BOUNDS";
    /**
     * Initialised at the declaration so the listener already exists when the constructor registers
     * it on both animations.
     */
    private Animation.AnimationListener customAnimListener = new CustomAnimListener(this);

    /**
     * Both animations share this listener, but only the end of the rotation re-triggers doRotate.
     * The end of the fade is ignored, so fading does not restart the spin.
     */
    final class CustomAnimListener implements Animation.AnimationListener {
        private OneKeyCleanTaskView view;
        CustomAnimListener(OneKeyCleanTaskView view) {
            this.view = view;
        }
        public final void  onAnimationEnd(Animation animation) {
            if (animation.hashCode() == rotateAnim.hashCode()) view.doRotate();
        }
        public final void  onAnimationRepeat(Animation animation) {
        }
        public final void  onAnimationStart(Animation animation) {
        }
    }

    @SuppressLint("InflateParams")
    public OneKeyCleanTaskView(Context context) {
        super(context);
        ctx = context;
        addView(inflate(context, R.layout.onekey_task_killer_layout, null));
        cleanLightImage = findViewById(R.id.clean_light_Image);
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.onekey_clear_rotate);
        fadeAnim = AnimationUtils.loadAnimation(context, R.anim.onekey_clear_fade);
        rotateAnim.setAnimationListener(customAnimListener);
        fadeAnim.setAnimationListener(customAnimListener);
    }

    /**
     * The fade runs on the whole layout, not only on the star.
     */
    public void doFade() {
        setAnimation(fadeAnim);
        fadeAnim.start();
    }
    /**
     * Makes the star visible before rerunning the rotation. The listener calls this again each
     * time the rotation ends.
     */
    public void doRotate() {
        cleanLightImage.setVisibility(View.VISIBLE);
        cleanLightImage.setAnimation(rotateAnim);
        rotateAnim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        doRotate();
    }

    /**
     * The fade is started before the superclass detaches the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        doFade();
        super.onDetachedFromWindow();
    }
}
