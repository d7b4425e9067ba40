/*
 * Builds view animations. The two instance methods start a vertical slide on the given view at
 * once, return it, and also store it in the animation field, which each call overwrites. The
 * static methods return unstarted sets for the caller to attach.
 */
package com.jalnerel.mobilecare.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	private Animation animation;

	/**
	 * 菜单从上方滑入的动画
	 * @param v
	 */
	public Animation ShakeMenuInAnim(View v) {
		// TranslateAnimation values here are absolute pixels, so the view starts 400 px above its
		// place and settles in 500 ms.
		animation = new TranslateAnimation(0, 0, -400, 0);  
       animation.setInterpolator(new AccelerateDecelerateInterpolator());
       animation.setDuration(500);
       v.startAnimation(animation);

		return animation;
	}

	/**
	 * 菜单向上滑出的动画
	 * @param v
	 */
	public Animation ShakeMenuOutAnim(View v) {

		// Moves the view up by its own height; before layout getHeight is 0, so nothing visibly
		// moves.
		animation = new TranslateAnimation(0, 0, 0,-v.getHeight());  
        animation.setInterpolator(new AccelerateDecelerateInterpolator()); 
        animation.setDuration(500);
        v.startAnimation(animation);
		
		return animation;
	}
	


	/**
	 * 
	 * 放大并淡出的动画
	 */
	public static Animation zoomAnimation() {
		// setDuration on the set applies to both children, so the 1-to-4 scale about the centre
		// and the fade each take 400 ms.
		AnimationSet animationset = new AnimationSet(true);
		Animation zoomanimation = new ScaleAnimation(1, 4, 1, 4,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		Animation alphaanimaion = new AlphaAnimation(1, 0);
		animationset.addAnimation(zoomanimation);
		animationset.addAnimation(alphaanimaion);
		animationset.setDuration(400);
		return animationset;
	}

	/**
	 * 
	 * 缩小并淡出的动画
	 */
	public static Animation zoomOutAnimation() {
		AnimationSet animationset = new AnimationSet(true);
		// Scales from full size to 0 about the view's centre while fading, both over 300 ms.
		Animation zoomanimation = new ScaleAnimation(1, 0, 1, 0,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		Animation alphaanimaion = new AlphaAnimation(1, 0);
		animationset.addAnimation(zoomanimation);
		animationset.addAnimation(alphaanimaion);

		animationset.setDuration(300);

		return animationset;
	}

	/**
	 * 透明度从1到0的渐变动画
	 */
	public static Animation fadeinAnimation() {
		// No fillAfter is set, so after 1000 ms the view draws at full opacity again unless the
		// caller hides it.
		AnimationSet animationset = new AnimationSet(true);
		Animation alphaanimaion = new AlphaAnimation(1, 0);
		animationset.addAnimation(alphaanimaion);

		animationset.setDuration(1000);
		return animationset;
	}


}
