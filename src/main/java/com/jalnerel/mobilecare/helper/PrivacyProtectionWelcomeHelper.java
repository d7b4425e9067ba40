/*
 * Runs the welcome-screen exit sequence for privacy protection. The description layout shows
 * first, and either a click on btn_onOpenPrivacy or startAnimation (when the config says privacy
 * was already entered) swaps it for the animation layout. That starts the center panel's up-out
 * animation. When it ends, its listener starts the left and right slide-outs together. The right
 * panel's end hides both layouts and calls PrivacyWelcomeListener.animationEnd, so the steps
 * always run center first, then the sides, then the callback.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyProtectionConfig;

public class PrivacyProtectionWelcomeHelper implements View.OnClickListener {

	private View mWelcomeLayout;
	private View mAnimationLayout;
	private View mLeftAnimLayout;
	private View mRightAnimLayout;
	private View mCenterAnimationLayout;
	private Activity mActivity;

	private Animation mLeftOutAnim;
	private Animation mRightOutAnim;
	private Animation mCenterUpOutAnim;

	private PrivacyWelcomeListener mListener;

	/**
	 * Hides the left panel once it has slid out; it never notifies mListener, which only the right
	 * panel's listener does.
	 */
	Animation.AnimationListener leftAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mLeftAnimLayout.clearAnimation();
			mLeftAnimLayout.setVisibility(View.INVISIBLE);
		}
	};

	Animation.AnimationListener rightAnimListener = new Animation.AnimationListener() {
		// Cleared in onAnimationStart and set on the first onAnimationEnd, so teardown and the
		// animationEnd callback run at most once per started animation.
		private boolean isend = false;

		@Override
		public void onAnimationStart(Animation animation) {
			isend = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			if (isend)
				return;
			isend = true;

			mRightAnimLayout.clearAnimation();
			mRightAnimLayout.setVisibility(View.INVISIBLE);
			// Removes both top-level layouts so the screen beneath shows, then reports completion.
			mWelcomeLayout.setVisibility(View.GONE);
			mAnimationLayout.setVisibility(View.GONE);
			if (mListener != null) {
				mListener.animationEnd();
			}
		}
	};

	Animation.AnimationListener upOutAnimListener = new Animation.AnimationListener() {
		private boolean isend = false;

		@Override
		public void onAnimationStart(Animation animation) {
			isend = false;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			if (isend)
				return;

			isend = true;

			mCenterAnimationLayout.clearAnimation();
			mCenterAnimationLayout.setVisibility(View.INVISIBLE);

			// The side panels start only after the center panel has finished and been hidden;
			// their listeners finish the sequence.
			mLeftAnimLayout.startAnimation(mLeftOutAnim);
			mRightAnimLayout.startAnimation(mRightOutAnim);
		}
	};

	public void setListener(PrivacyWelcomeListener listener) {
		mListener = listener;
	}

	/**
	 * Build this only after the activity's content view holds these ids, because initView looks
	 * them up at once and calls methods on the results.
	 */
	public PrivacyProtectionWelcomeHelper(Activity activity) {
		mActivity = activity;
		initView();
	}

	private void initView() {
		mWelcomeLayout = mActivity.findViewById(R.id.layout_description);
		// Starting state is description visible and animation layout gone; only startAnimation, a
		// click or closeAnimation change it.
		mWelcomeLayout.setVisibility(View.VISIBLE);
		mAnimationLayout = (View) mActivity
				.findViewById(R.id.layout_animation);
		mAnimationLayout.setVisibility(View.GONE);

		mLeftAnimLayout = (View) mActivity
				.findViewById(R.id.layout_left_animation);

		mRightAnimLayout = (View) mActivity
				.findViewById(R.id.layout_right_animation);

		mCenterAnimationLayout = (View) mActivity
				.findViewById(R.id.layout_center_animation);

		mActivity.findViewById(R.id.btn_onOpenPrivacy).setOnClickListener(this);

		// A single interpolator instance is shared by all three animations.
		AccelerateInterpolator polator = new AccelerateInterpolator(1.5f);

		mLeftOutAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.translate_left);
		mLeftOutAnim.setInterpolator(polator);
		mLeftOutAnim.setAnimationListener(leftAnimListener);

		mRightOutAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.translate_right);
		mRightOutAnim.setInterpolator(polator);
		mRightOutAnim.setAnimationListener(rightAnimListener);

		mCenterUpOutAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.privacy_welcome_up_out);
		mCenterUpOutAnim.setInterpolator(polator);
		mCenterUpOutAnim.setAnimationListener(upOutAnimListener);
	}

	/**
	 * When PrivacyProtectionConfig.isEnterPrivacy is true, skips the description and plays the
	 * exit sequence without a click; otherwise shows the description and waits for the button.
	 */
	public void startAnimation() {
		PrivacyProtectionConfig config = new PrivacyProtectionConfig();
		if (config.isEnterPrivacy()) {
			mWelcomeLayout.setVisibility(View.GONE);
			mAnimationLayout.setVisibility(View.VISIBLE);

			// The Thread serves only as a Runnable: the Handler runs it on the looper of the
			// thread that created it, not on a new thread.
			new Handler().postAtTime(new Thread() {
				@Override
				public void run() {

					enterPrivacy();
				}
			}, 50);
		} else {
			mWelcomeLayout.setVisibility(View.VISIBLE);
			mAnimationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides both layouts at once without playing the sequence, so mListener is not called from
	 * here.
	 */
	public void closeAnimation() {
		mWelcomeLayout.clearAnimation();
		mWelcomeLayout.setVisibility(View.GONE);
		mAnimationLayout.clearAnimation();
		mAnimationLayout.setVisibility(View.GONE);
	}

	private void enterPrivacy() {
		mCenterAnimationLayout.startAnimation(mCenterUpOutAnim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_onOpenPrivacy:
			onOpenPrivacy();
			break;
		default:
			break;
		}
	}

	/**
	 * Same switch as the enter-privacy branch of startAnimation, but the animation starts
	 * immediately instead of through a Handler.
	 */
	private void onOpenPrivacy() {
		mWelcomeLayout.setVisibility(View.GONE);
		mAnimationLayout.setVisibility(View.VISIBLE);

		enterPrivacy();
	}

	public interface PrivacyWelcomeListener {
		public void animationEnd();
	}
}
