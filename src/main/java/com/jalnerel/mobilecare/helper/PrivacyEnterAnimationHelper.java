/*
 * Plays a chained exit animation over an Activity's overlay: the centre panel moves up and out,
 * then the left and right panels slide away, and finally the overlay is hidden and the listener
 * told. The constructor looks up the four views once and loads the three animations. Each
 * animation's listener starts the next step. startAnimation begins the chain, and closeAnimation
 * hides the overlay at once.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnerel.mobilecare.R;

public class PrivacyEnterAnimationHelper {
	private Activity mActivity;
	private View mAnimationLayout;
	private View mLeftAnimLayout;
    private View mRightAnimLayout;
    private View mCenterAnimationLayout;
    private Animation mLeftOutAnim;
    private Animation mRightOutAnim;
    private Animation mCenterUpOutAnim;
    private PrivacyEnterAnimationListener mListener;
    
    public void setListener(PrivacyEnterAnimationListener listener){
    	this.mListener = listener;
    }
    
    public PrivacyEnterAnimationHelper(Activity activity){
    	this.mActivity = activity;
    	initView();
    }
    
    private void initView(){
    	mAnimationLayout = mActivity.findViewById(R.id.layout_animation);
    	mLeftAnimLayout = mActivity.findViewById(R.id.layout_left_animation);
		mRightAnimLayout = mActivity.findViewById(R.id.layout_right_animation);
		mCenterAnimationLayout = mActivity.findViewById(R.id.layout_center_animation);
		
		// One interpolator is shared by all three animations.
		AccelerateInterpolator ai = new AccelerateInterpolator(1.5f);
		mLeftOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.translate_left);
		mLeftOutAnim.setInterpolator(ai);
		mLeftOutAnim.setAnimationListener(leftAnimListener);
		
		mRightOutAnim =	AnimationUtils.loadAnimation(mActivity, R.anim.translate_right);
		mRightOutAnim.setInterpolator(ai);
		mRightOutAnim.setAnimationListener(rightAnimListener);
		
		mCenterUpOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.privacy_welcome_up_out);
		mCenterUpOutAnim.setInterpolator(ai);
		mCenterUpOutAnim.setAnimationListener(upOutAnimListener);
    }
    
    /**
     * The delayed object is a Thread used only as a Runnable: its run executes 50 ms later on the
     * Handler's looper thread and no new thread starts. The no-arg Handler takes the calling
     * thread's looper, so this must be called from a thread that has one, such as the UI thread.
     */
    public void startAnimation(){
    	mAnimationLayout.setVisibility(View.VISIBLE);
        // start enter animation
        new Handler().postDelayed(new Thread() {
    		public void run(){
    			enterPrivacy();
    		}}, 50);
    }
    
    /**
     * Hides the overlay at once; clearAnimation affects only the overlay view itself, not the
     * panels inside it.
     */
    public void closeAnimation(){
    	mAnimationLayout.clearAnimation();
		mAnimationLayout.setVisibility(View.GONE);
    }
    
    private void enterPrivacy() {
        mCenterAnimationLayout.startAnimation(mCenterUpOutAnim);
    }
    
    /**
     * Only hides the left panel; since both side slides start together, finishing the sequence is
     * left to the right panel's listener.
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
		
		// Makes the end work run once per start; onAnimationStart resets it for the next run.
		private boolean isend=false;
		
		@Override
		public void onAnimationStart(Animation animation) {
			isend=false;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(!isend){
				isend = true;
				mRightAnimLayout.clearAnimation();
				mRightAnimLayout.setVisibility(View.INVISIBLE);
				mAnimationLayout.setVisibility(View.GONE);
				if (mListener != null) {
					mListener.animationEnd();
				}
			}
		}
	};
	
	/**
	 * Starts both side slides only after the centre panel has finished moving up.
	 */
	Animation.AnimationListener upOutAnimListener = new Animation.AnimationListener() {
		
		private boolean isend=false;
		
		@Override
		public void onAnimationStart(Animation animation) {
			isend=false;
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if(!isend){
				isend = true;
				mCenterAnimationLayout.clearAnimation();
				mCenterAnimationLayout.setVisibility(View.INVISIBLE);
				mLeftAnimLayout.startAnimation(mLeftOutAnim);
		        mRightAnimLayout.startAnimation(mRightOutAnim);
			}
		}
	};
    
    /**
     * Called once the right slide ends and the overlay is already hidden.
     */
    public interface PrivacyEnterAnimationListener{
    	public void animationEnd();
    }

}
