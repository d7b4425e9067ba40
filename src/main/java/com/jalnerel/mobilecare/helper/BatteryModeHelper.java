/*
 * Drives a battery-saver switch on an activity screen. It sizes the status area once after the
 * first layout and slides the top view and the mode-item button up or down whenever the mode is
 * turned on or off. Clicks on the top view or on the switch only post APPLY_MSG. The handler then
 * runs onSwitch, which updates the saved flag and the mode through BatteryHelper, blocks input,
 * and starts the animations. The end listener of the mode-item animation restores input and sets
 * the switch state, so the visibility of the mode item is the state that decides the next
 * direction.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryModeEditActivity;
import com.jalnerel.mobilecare.customview.FreeRockToggleButton;
import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.util.DeviceUtil;

public class BatteryModeHelper {
    /**
     * Message code that the click listener posts and the handler matches before calling onSwitch.
     */
    private final int APPLY_MSG = 0x10;
    private Activity mActivity;
    private View mStatusView;
    private View mParentView;
    private View mTopView;
    private View mCircleView;
    private View mTimeView;
    private FreeRockToggleButton mFreeRockToggleButton;
    private View mModeitemView;
    private Handler handler;
    private BatteryModeConfig mBatteryModeConfig = new BatteryModeConfig();
    private BatteryHelper mBatteryHelper;
    /**
     * Set when a toggle starts and cleared only by an animation end listener, so clicks during the
     * 500 ms slide do nothing.
     */
    private boolean mAnimationIsRun = false;

    /**
     * Looks up every view by id in the activity, so the activity's layout must already be set or
     * the listener calls below fail on a null view.
     */
    public BatteryModeHelper(Activity activity) {
        mActivity = activity;
        mStatusView = activity.findViewById(R.id.layout_battery_status);
        mParentView = activity.findViewById(R.id.layout_parent);
        // This listener fires on every layout pass, but its own flag makes it act only once.
        mParentView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalListener);
        mTopView = activity.findViewById(R.id.view_top);
        mTopView.setOnClickListener(mOnClickListener);
        mCircleView = activity.findViewById(R.id.view_battery_status_progress);
        mTimeView = activity.findViewById(R.id.view_battery_status_time_layout);
        mFreeRockToggleButton = activity.findViewById(R.id.battery_mode_switch);
        mFreeRockToggleButton.setOnClickListener(mOnClickListener);
        mModeitemView = activity.findViewById(R.id.battery_main_modeitem_btn);
        mModeitemView.setOnClickListener(mOnClickListener);
        mBatteryHelper = new BatteryHelper();
    }

    /**
     * Syncs the switch and the mode item with the saved flag. In the off case the item is also
     * disabled, which the layout listener does not do.
     */
    public void onStart() {

        if (mBatteryModeConfig.isModeApply()) {
            modeViewVisible();

        } else {
            mFreeRockToggleButton.animateTo(false);
            mModeitemView.setEnabled(false);
            mModeitemView.setVisibility(View.GONE);
        }
    }

    public void modeViewVisible() {
        mFreeRockToggleButton.animateTo(true);
        mModeitemView.setEnabled(true);

        mModeitemView.setVisibility(View.VISIBLE);

    }

    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Guards the one-time sizing; passes that come before the parent has a height are skipped
        // without setting it.
        private boolean resized = false;

        @Override
        public void onGlobalLayout() {
            if (!resized && mParentView.getHeight() > 0) {
                resized = true;
                int ph = mParentView.getHeight();
                // Reserves two and a half top-view heights. For example, a parent of 1000 px and a
                // top view of 80 px give bh 200, so the status area becomes 800 px.
                int bh = (int) (mTopView.getHeight() * 2.5);

                ViewGroup.LayoutParams params = mStatusView.getLayoutParams();
                params.height = ph - bh;
                mStatusView.setLayoutParams(params);

                int width = mCircleView.getMeasuredWidth();
                int height = mCircleView.getMeasuredHeight();
                width = Math.min(width, height);
                // The circle side is the smallest of its measured width, its measured height and
                // the status height minus the time view and 15dp. With 600, 700, an 800 status
                // area, a 100 time view and 15dp of 30 px, the side is min(600, 670) = 600.
                width = Math.min(width, params.height - mTimeView.getHeight() - DeviceUtil.dip2px(15));

                params = mCircleView.getLayoutParams();
                params.width = width;
                params.height = width;
                mCircleView.setLayoutParams(params);


                // Applies the saved flag again after resizing, but only to the switch and to the
                // item's visibility, not to its enabled state.
                if (mBatteryModeConfig.isModeApply()) {
                    mFreeRockToggleButton.animateTo(true);
                    mModeitemView.setVisibility(View.VISIBLE);
                } else {
                    mFreeRockToggleButton.animateTo(false);
                    mModeitemView.setVisibility(View.GONE);
                }
            }
        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            // The top view and the switch share one path through the handler, so both are covered
            // by the same in-progress guard.
            switch (v.getId()) {
                case R.id.view_top:
                    handler.sendEmptyMessage(APPLY_MSG);
                    break;
                case R.id.battery_mode_switch:
                    handler.sendEmptyMessage(APPLY_MSG);
                    break;
                case R.id.battery_main_modeitem_btn:
                    intent = new Intent(mActivity, BatteryModeEditActivity.class);
                    mActivity.startActivity(intent);
                    FlurryAgent.logEvent("battery saver click cunsumption");
                    break;
            }
        }
    };

    {
        // This instance initializer runs before the constructor body, so the handler exists before
        // any click listener can post to it. The no-argument Handler binds to the Looper of the
        // thread that builds this object.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == APPLY_MSG) {
                    onSwitch();
                }
            }
        };
    }


    //=======Animation=====
    private synchronized void onSwitch() {
        if (!mAnimationIsRun) {
            System.out.println(mFreeRockToggleButton.isChecked());
            mAnimationIsRun = true;
            FlurryAgent.logEvent("battery saver click on or off");
            // Input stays disabled until the mode-item animation ends; its listener is the only
            // place that enables it again.
            mFreeRockToggleButton.setEnabled(false);
            mTopView.setClickable(false);
            mModeitemView.setEnabled(false);
            if (mModeitemView.getVisibility() == View.VISIBLE) {
                closeMode();
                // Only the mode-item animation gets end = true, so each toggle triggers exactly
                // one listener callback.
                downView(mTopView, mTopView.getHeight(), false);
                downView(mModeitemView, mTopView.getHeight(), true);

            } else {
                openMode();
                upView(mTopView, mTopView.getHeight(), false);
                upView(mModeitemView, mTopView.getHeight(), true);

            }
        }
    }

    Animation.AnimationListener mUpListener = new Animation.AnimationListener() {
        // Stops onAnimationEnd from running its body twice for one animation; onAnimationStart
        // resets it for the next run.
        boolean ended = false;

        @Override
        public void onAnimationStart(Animation animation) {
            ended = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!ended) {
                ended = true;
                mFreeRockToggleButton.setEnabled(true);
                mTopView.setClickable(true);
                mModeitemView.clearAnimation();
                mModeitemView.setEnabled(true);

                mAnimationIsRun = false;
                // The switch is set checked only after the slide finishes, matching the mode item
                // that is now visible.
                mFreeRockToggleButton.setChecked(true);
            }
        }
    };
    Animation.AnimationListener mDownListener = new Animation.AnimationListener() {
        boolean ended = false;

        @Override
        public void onAnimationStart(Animation animation) {
            ended = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!ended) {
                ended = true;
                mFreeRockToggleButton.setEnabled(true);
                mTopView.setClickable(true);
                mModeitemView.clearAnimation();
                // The mode item is hidden only here, after sliding down, because downView made it
                // visible so it could animate.
                mModeitemView.setVisibility(View.GONE);
                mAnimationIsRun = false;
                mFreeRockToggleButton.setChecked(false);
            }
        }
    };

    /**
     * Slides the view from fy pixels below its laid-out place back into place over 500 ms. It is
     * made visible first so the slide can be seen.
     */
    private void upView(View view, int fy, boolean end) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation tanimation = new TranslateAnimation(0.0f,
                0.0f, fy, 0.0f);
        tanimation.setDuration(500);
        tanimation.setFillEnabled(true);
        if (end) {
            tanimation.setAnimationListener(mUpListener);
        }
        view.startAnimation(tanimation);
    }

    /**
     * Slides the view from its place down by ty pixels over 500 ms; hiding the mode item
     * afterwards is left to mDownListener.
     */
    private void downView(View view, int ty, boolean end) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation tanimation = new TranslateAnimation(0.0f,
                0.0f, 0.0f, ty);
        tanimation.setDuration(500);
        tanimation.setFillEnabled(true);
        if (end) {
            tanimation.setAnimationListener(mDownListener);
        }
        view.startAnimation(tanimation);
    }

    /**
     * Clears the saved flag and switches to the "battery mode last" mode.
     */
    private void closeMode() {
        mBatteryModeConfig.setModeApply(false);
        mBatteryHelper.setMode("battery mode last");
    }

    /**
     * getAndUpdateMode is called while the previous mode is still active, before the default mode
     * is set.
     */
    private void openMode() {
        mBatteryModeConfig.setModeApply(true);
        mBatteryHelper.getAndUpdateMode();
        mBatteryHelper.setMode("battery mode default");
    }
}
