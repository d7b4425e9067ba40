/*
 * Shows a charging lock screen with a clock, the date, a battery bar with a moving light, charging
 * or remaining-time text, and one ad. onCreateView binds the views, registers a broadcast
 * receiver, starts the arrow animation, requests the ad and sets the clock. After that the
 * receiver drives the screen: battery-changed intents go through parseBatteryLevel and then
 * updateBatteryUi, which draws the light through updateBatteryLight; time ticks refresh the clock;
 * screen-off finishes the host activity. The fields batteryLevel, batteryStatus, lastLightLevel,
 * batteryHeight and slideAnimation carry state between these steps. onDestroyView unregisters the
 * receiver and arms resumeNeeded so that onResume restarts the animations, and onDestroy releases
 * the ad loader.
 */
package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.android.ad.Ad;
import com.syretor.android.ad.SyretorAdView;
import com.syretor.android.ad.OnAdListener;
import com.syretor.android.ad.loader.mopub.MoPubAd;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.core.AdLoader;
import com.jalnerel.mobilecare.ads.core.AdPlacement;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.helper.BatteryEstimator;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.DateFormatUtil;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.preference.BatteryPreferenceActivity;
import com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui.TouchView;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.BatteryPrefs;

import java.util.List;

import lockscreen.LockScreenManager;

public class FragmentLockCharging extends Fragment{


    /**
     * Inflated layout; loadAd looks up the ad view in it.
     */
    private View rootView;

    /**
     * Frame animation taken from the arrow drawable; setupUi starts it, onDestroyView stops it,
     * and onResume restarts it.
     */
    private AnimationDrawable arrowAnimation;
    /**
     * Set in onAttach, or taken from the activity in onCreateView; the receiver must be registered
     * and unregistered on this same instance.
     */
    private Context context;

    /**
     * A new receiver is made on each registration, and unregisterChargeReceiver removes whichever
     * one this field holds.
     */
    private ChargeStateReceiver chargeReceiver;
    /**
     * Made lazily in loadAd and destroyed in onDestroy.
     */
    private AdLoader adLoader;
    /**
     * Read from the "ad_width" argument (default 0) and passed to the ad view as the image width.
     */
    private int adWidth;

    private ViewGroup chargeLayout;

    /**
     * Created on the first battery-changed intent, then reused and overwritten on each later one.
     */
    private BatteryState batteryState;
    /**
     * Supplies getAddTime, the extra minutes fed into the discharge estimate.
     */
    private BatteryPrefs batteryInfo = new BatteryPrefs();

    /**
     * Made lazily in updateBatteryUi, which gives it the percent text on every battery update.
     */
    private BatteryEstimator batteryEstimator;

    /**
     * Percent text such as "90%" built by parseBatteryLevel; it is shown and also parsed by the
     * estimator.
     */
    private String batteryPercentText;

    // record the previous battery level
    private int lastLightLevel = 0;

    // record battery rect height
    private int batteryHeight = 0;

    private FrameLayout adContainer;

    private TouchView touchView;

    private RelativeLayout.LayoutParams lightLayoutParams;
    private RelativeLayout.LayoutParams scrapLightParams;

    /**
     * Repeating slide for the scrap light, shared by updateBatteryLight, updateBatteryUi, onResume
     * and unregisterChargeReceiver; it stays null until a light has been drawn with room for it.
     */
    private TranslateAnimation slideAnimation;

    private TextView titleView;
    private TextView timeView;
    private TextView dateView;
    private TextView slideToUnlockView;
    private ImageView settingsIcon;
    private ImageView arrowIcon;
    private ProgressBar batteryProgress;
    private TextView batteryLevelView;
    private TextView chargeTypeView;
    private TextView statusTimeView;
    private RelativeLayout batteryLightLayout;
    /**
     * Whole percent computed by parseBatteryLevel; every later step reads it rather than the raw
     * level.
     */
    private int batteryLevel;
    /**
     * Overwritten by every broadcast the receiver gets, so a time-tick or screen-off intent, which
     * has no status extra, sets it to -1.
     */
    private int batteryStatus;
    /**
     * True only between onDestroyView and the next onResume, so onResume restarts animations only
     * after the view was torn down.
     */
    private boolean resumeNeeded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * For discharging, not-charging or full states it cancels the slide light; for any other
     * status, including -1, it restarts the slide.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (resumeNeeded) {
            resumeNeeded = false;

            if (arrowAnimation != null && !arrowAnimation.isRunning()) {
                arrowAnimation.start();
            }

            if (slideAnimation != null) {

                if (batteryStatus == BatteryManager.BATTERY_STATUS_DISCHARGING
                        || batteryStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                        || batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {

                    slideAnimation.cancel();
                } else {
                    slideAnimation.startNow();
                }
            }
        }
    }

    /**
     * Unregistering here pairs with the registration made in onCreateView through setupUi, so each
     * view owns exactly one receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (arrowAnimation != null && arrowAnimation.isRunning()) {
            arrowAnimation.stop();
        }

        resumeNeeded = true;

        unregisterChargeReceiver();
    }

    /**
     * Clears resumeNeeded, destroys the ad loader, resets the lock screen manager, removes the ad
     * views and then posts the lock-ad-click event before the superclass call.
     */
    @Override
    public void onDestroy() {
        resumeNeeded = false;

        if(adLoader != null){
            adLoader.destroy();
        }
        LockScreenManager.getInstance().reset();
        adContainer.removeAllViews();
        System.gc();

        EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_lock_ad_click");

        super.onDestroy();
    }

    /**
     * Inflates with a null parent, which is why the lint warning is suppressed. It requires
     * arguments to be set, since getArguments() is read directly.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.charge_mask_layout, null);
        adWidth = getArguments().getInt("ad_width", 0);

        // onAttach normally sets context; the activity is the fallback so that receiver
        // registration in setupUi has a Context.
        if (context == null) {
            context = getActivity();
        }

        // Views must be bound before setupUi, which reads arrowIcon, slideToUnlockView, titleView
        // and the clock views.
        bindViews(rootView);

        setupUi();
        setupClickListeners();

        return rootView;
    }

    /**
     * Looks up every view the fragment touches, hides the charge layout until a charging intent
     * shows it, and arranges to capture the progress bar height.
     */
    private void bindViews(View view) {
        settingsIcon = view.findViewById(R.id.iv_charging_setting);
        arrowIcon = view.findViewById(R.id.iv_arrows);
        slideToUnlockView = view.findViewById(R.id.tv_slide_to_unlock);
        timeView = view.findViewById(R.id.tv_time);
        titleView = view.findViewById(R.id.tv_title);
        dateView = view.findViewById(R.id.tv_date);

        batteryProgress = view.findViewById(R.id.battery_progressbar);
        batteryLightLayout = view.findViewById(R.id.battery_light_line_layout);
        batteryLevelView = view.findViewById(R.id.battery_level);

        chargeTypeView = view.findViewById(R.id.battery_charge_type);

        chargeLayout = view.findViewById(R.id.battery_charge_layout);

        // init chargeLayout invisible.
        chargeLayout.setVisibility(View.GONE);

        statusTimeView = view.findViewById(R.id.view_battery_status_time_title);
        adContainer = view.findViewById(R.id.ad_charging_mask_layout);
        touchView = view.findViewById(R.id.ad_touch_view);

        // we get the battery progress bar height.
        batteryProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /* 移除布局变化监听 */
                batteryProgress.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The listener removes itself, so only the first measured height is kept;
                // batteryHeight stays 0 until this first layout pass and sets the scrap light
                // height in updateBatteryLight.
                batteryHeight = batteryProgress.getMeasuredHeight();
            }
        });
    }

    /**
     * Registers the receiver first, then starts the arrow frame animation, sets the texts,
     * requests the ad and shows the current time.
     */
    private void setupUi() {
        registerChargeReceiver();
        arrowIcon.setImageResource(R.drawable.charging_mask_slide_arrow);
        arrowAnimation = (AnimationDrawable) arrowIcon.getDrawable();
        if (arrowAnimation != null && !arrowAnimation.isRunning()) {
            arrowAnimation.start();
        }
        slideToUnlockView.setText(StringResources.getString("charging_mask_swap_right"));
        // use syretor sdk to load the ad
        loadAd();
        titleView.setText(StringResources.getString("app_name"));
        updateClock();
    }

    /**
     * Opens the battery settings screen and posts the lock-ad-click event; a SecurityException
     * from startActivity is printed and otherwise ignored.
     */
    private void setupClickListeners() {
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InstallTracker.recordAction(89);
                    Intent intentSetting = new Intent(context, BatteryPreferenceActivity.class);
                    // NEW_TASK is needed because context may be a non-activity Context.
                    intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentSetting);
                    EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_lock_ad_click");
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Listens for power connection, battery changes, screen off, minute ticks and system-dialog
     * closing. Battery-changed is a sticky broadcast, so the current battery state arrives right
     * after registering.
     */
    private void registerChargeReceiver() {
        chargeReceiver = new ChargeStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(chargeReceiver, filter);
    }

    /**
     * Also cancels and resets the slide light so it does not keep running after the view goes
     * away.
     */
    private void unregisterChargeReceiver() {
        context.unregisterReceiver(chargeReceiver);
        if (slideAnimation != null) {
            slideAnimation.cancel();
            slideAnimation.reset();
        }
    }



    /**
     * Creates the loader with the application context if needed and returns silently when the
     * layout has no ad view. On success only the first ad in the list is shown.
     */
    private void loadAd() {
        if (adLoader == null) {
            adLoader = new AdLoader(AppContext.get());
        }
        final SyretorAdView adView = ((SyretorAdView) rootView.findViewById(R.id.ad_view));
        if (adView == null) {
            return;
        }
        adLoader.load(AdPlacement.CHARGE_PAGE, new OnAdListener() {

            @Override
            public void onAdLoaded(List<Ad> ads) {
                Logger.logWithTag("adu", "onAdLoaded");
                if(ads != null && ads.size() > 0){
                    final Ad ad = ads.get(0);
                    if(ad != null && adContainer != null){
                        // The Handler is made on the thread that calls onAdLoaded, so the view
                        // binding runs as a later message on that thread's looper.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if(adContainer != null){
                                    adContainer.setVisibility(View.VISIBLE);
                                    // The binding order matters: width and ad first, then the
                                    // title, description, call-to-action, image and choices
                                    // fields, then registerView and onShow.
                                    adView.setImageWidth(adWidth);
                                    adView.setAd(ad);
                                    adView.displayTitle(R.id.ad_title);
                                    adView.displayDescription(R.id.ad_content);
                                    adView.displayCallToAction(R.id.ad_action);
                                    adView.displayImage(R.id.ad_image, R.id.ad_image_media, 0, 0, R.id.ad_adt_media);

                                    adView.displayAdChoicesIcon(R.id.ad_choices);
                                    adView.registerView();
                                    adView.onShow();

                                    // The touch overlay is shown only for MoPub ads and hidden for
                                    // every other ad type.
                                    if(ad instanceof MoPubAd){
                                        touchView.setVisibility(View.VISIBLE);
                                    } else {
                                        touchView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onAdLoadFail() {
                // A failed load hides the whole ad container.
                if(adContainer != null){
                    adContainer.setVisibility(View.GONE);
                }
            }


            @Override
            public void onAdClick(Ad ad) {
                Logger.log("ad clicked");
                EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_lock_ad_click");
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdLoadEnd() {

            }

        });
    }


    /**
     * Inner class that writes the fragment's fields directly; each action is tested separately, so
     * one intent runs only the branch for its own action.
     */
    class ChargeStateReceiver extends BroadcastReceiver {

        /**
         * Extra key and values for the reason carried by a close-system-dialogs intent.
         */
        private static final String KEY_REASON = "reason";
        private static final String REASON_RECENT_APPS = "recentapps";
        private static final String REASON_HOME_KEY = "homekey";
        private static final String REASON_LOCK = "lock";
        private static final String REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

                    // The percent must be parsed first, because updateBatteryUi reads batteryLevel
                    // and batteryPercentText, which this call sets.
                    batteryPercentText = parseBatteryLevel(intent);

                    if (batteryState == null) {
                        batteryState = new BatteryState();
                    }


                    batteryState.status = batteryStatus;
                    batteryState.plugged =  intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    // Stores the raw EXTRA_LEVEL, not the percent; updateBatteryUi uses
                    // batteryLevel instead.
                    batteryState.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                    updateBatteryUi(batteryState);
                }

                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // Turning the screen off finishes the host activity, which closes the charging
                    // screen.
                    getActivity().finish();
                }

                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    updateClock();
                }

                // All four recognised reasons post the same lock-ad-click event; any other reason
                // is ignored.
                if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(KEY_REASON);
                    if (REASON_HOME_KEY.equals(reason)) {
                        // 短按Home键
                        EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_lock_ad_click");

                    } else if (REASON_RECENT_APPS.equals(reason)) {
                        // 长按Home键或者activity切换键
                        EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_lock_ad_click");

                    } else if (REASON_LOCK.equals(reason)) {
                        // 锁屏
                        EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_lock_ad_click");

                    } else if (REASON_ASSIST.equals(reason)) {
                        // samsung 长按Home键
                        EventBus.getInstance().post("com.jalnerel.mobilecare.event.action_lock_ad_click");
                    }
                }

            }
        }
    }

    /**
     * 解析电池电量
     *
     * @param intent
     * @return xx%
     */
    private String parseBatteryLevel(Intent intent) {
        // Integer math truncates: level 45 with scale 50 gives 4500/50 = 90, so "90%"; level 1
        // with scale 3 gives 33. A missing scale (-1) gives a negative percent, and a scale of 0
        // throws ArithmeticException.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int percent = level * 100 / scale;
        // Side effect: this is where batteryLevel gets its value.
        batteryLevel = percent;
        return String.valueOf(percent) + "%";
    }

    /**
     * Above 20% the level is drawn as primary progress; at 20% or below it goes to secondary
     * progress with primary at 0 (for example, 15 gives secondary 15, primary 0). For other status
     * values, such as unknown or -1, only the bar and the text are updated.
     */
    private void updateBatteryUi(BatteryState state) {
        if (batteryLevel > 20) {
            batteryProgress.setSecondaryProgress(0);
            batteryProgress.setProgress(batteryLevel);

        } else {
            batteryProgress.setSecondaryProgress(batteryLevel);
            batteryProgress.setProgress(0);
        }

        batteryLevelView.setText(batteryPercentText);

        if (batteryEstimator == null) {
            batteryEstimator = new BatteryEstimator();
        }
        batteryEstimator.parsePercent(batteryPercentText);


        if ( state == null) {
            return;
        }

        // While charging, the light and charge layout are shown and the plug type is named for AC
        // or USB; any other plug type leaves the text empty.
        if (state.status == BatteryManager.BATTERY_STATUS_CHARGING) {

            String chargeType = "";
            batteryLightLayout.setVisibility(View.VISIBLE);
            updateBatteryLight();
            chargeLayout.setVisibility(View.VISIBLE);
            switch (state.plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    chargeType = StringResources.getString("battery_info_plugged_ac");
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    chargeType = StringResources.getString("battery_info_plugged_usb");
                    break;
            }
            chargeTypeView.setText(chargeType);

            // Below 100% the time to full comes from the estimator's parsed percent. At 100% it
            // shows the full text and hides the light even though the status still says charging.
            if (batteryLevel < 100) {

                String chargingTime = StringResources.getString("battery_doctor_to_full")
                        + batteryEstimator.getEstimateText();

                statusTimeView.setText(chargingTime);
            } else {
                statusTimeView.setText(StringResources.getString("battery_power_full"));
                batteryLightLayout.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.GONE);
            }

        } else if (state.status == BatteryManager.BATTERY_STATUS_FULL) {
            // when the battery level up to 100%, dismiss lightning picture and hide charged layout.
            batteryLightLayout.setVisibility(View.GONE);
            // Resetting lastLightLevel makes the next charging update redraw the light instead of
            // returning early.
            chargeLayout.setVisibility(View.GONE);
            lastLightLevel = 0;
            statusTimeView.setText(StringResources.getString("battery_power_full"));

        } else if (state.status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                || state.status == BatteryManager.BATTERY_STATUS_DISCHARGING) {

            batteryLightLayout.setVisibility(View.GONE);
            chargeLayout.setVisibility(View.GONE);
            lastLightLevel = 0;
            // The remaining-time estimate uses the current percent and the minutes the current mode
            // adds, as the battery tab does. It is computed only while not charging.
            batteryEstimator.setPercent(batteryLevel);
            // The remaining-time estimate adds the minutes from getAddTime to the estimate for the
            // current percent.
            int addTime = batteryInfo.getAddTime();
            int timeMinutes = batteryEstimator.calcTimeEstimate(addTime);
            String expectedTime = StringResources.getString("battery_doctor_expected")
                    + batteryEstimator.formatMinutes(timeMinutes);
            statusTimeView.setText(expectedTime);

            // when the charger is pulled out, stop the light animation.
            if (slideAnimation != null) {
                // Cancelling the slide here stops the light once the charger is unplugged;
                // onResume keeps it stopped for these states.
                slideAnimation.cancel();
            }

        }
    }

    /**
     * Compares the formatted "HH:mm" time and "MMM dd E" date with the shown text and calls
     * setText only when they differ.
     */
    private void updateClock() {

        // 更新时间
        if (!DateFormatUtil.format(System.currentTimeMillis(), "HH:mm").equals(timeView.getText().toString())) {
            timeView.setText(DateFormatUtil.format(System.currentTimeMillis(), "HH:mm"));
        }
        // 更新日期
        if (!DateFormatUtil.format(System.currentTimeMillis(), "MMM dd E").equals(dateView.getText().toString())) {
            dateView.setText(DateFormatUtil.format(System.currentTimeMillis(), "MMM dd E"));
        }
    }

    /**
     * Does nothing when the level has not changed since the last drawing; because lastLightLevel
     * starts at 0, a first charging update at 0% draws nothing. Otherwise it replaces the old
     * light views with a new line and scrap light.
     */
    private void updateBatteryLight() {
        if (lastLightLevel == batteryLevel) {
            return;
        }

        batteryLightLayout.removeAllViews();

        // battery charging light line
        ImageView chargeLight = new ImageView(context);
        if (lightLayoutParams == null) {
            lightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        chargeLight.setImageResource(R.mipmap.charging_mask_battery_line);
        chargeLight.setScaleType(ImageView.ScaleType.FIT_XY);
        // The line sits at the level's share of a 150dp track: 60% gives 0.6 × 150 = 90dp from the
        // left.
        int percentLocation = (int) (batteryLevel / 100.0f * DeviceUtils.dpToPx(150.0f));
        lightLayoutParams.width = DeviceUtils.dpToPx(1.0f);
        lightLayoutParams.height = DeviceUtils.dpToPx(110.0f);
        lightLayoutParams.setMargins(percentLocation, 0, 0, 0);

        lightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        chargeLight.setLayoutParams(lightLayoutParams);

        // The line is added only for levels 1 to 99; the views are removed anyway, so at 0 or 100
        // nothing is shown.
        if (batteryLevel > 0 && batteryLevel < 100) {

            batteryLightLayout.addView(chargeLight);
        }



        // battery charging light scrap view
        ImageView scrapLight = new ImageView(context);
        scrapLight.clearAnimation();

        if (scrapLightParams == null) {
            scrapLightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        scrapLight.setImageResource(R.mipmap.battery_scroll_light);
        scrapLight.setAlpha(0.7f);
        scrapLight.setScaleType(ImageView.ScaleType.FIT_XY);

        // The scrap light is 30dp wide and ends at the line: at 60%, left = 90 − 30 = 60dp.
        int left = percentLocation - DeviceUtils.dpToPx(30.0f);

        scrapLightParams.width = DeviceUtils.dpToPx(30.0f);
        scrapLightParams.height = batteryHeight - DeviceUtils.dpToPx(1.0f);
        scrapLightParams.setMargins(left, 0, 0, 0);

        scrapLightParams.addRule(RelativeLayout.CENTER_VERTICAL);

        scrapLight.setLayoutParams(scrapLightParams);


        if (batteryLevel > 0 && batteryLevel < 100) {
            // left is positive only when the line is beyond 30dp, which is roughly above 20%
            // (30/150); below that no scrap light or slide is created.
            if (left > 0) {

                if (slideAnimation != null) {
                    slideAnimation.cancel();
                }

                // Slides from −(60 + 30) × 1.5 = −135dp to 30 × 1.5 = 45dp in the 60% example,
                // repeating every 2000ms with RESTART; the previous slide is cancelled first so
                // only one runs.
                slideAnimation = new TranslateAnimation(-(scrapLightParams.leftMargin + scrapLightParams.width)*1.5f
                        , scrapLightParams.width*1.5f, 0, 0);
                slideAnimation.setDuration(2000);
                slideAnimation.setStartTime(0);
                slideAnimation.setRepeatCount(Integer.MAX_VALUE);
                slideAnimation.setRepeatMode(Animation.RESTART);
                scrapLight.setAnimation(slideAnimation);

                batteryLightLayout.addView(scrapLight);
                slideAnimation.startNow();

            }
        }

        // Recorded even when nothing was added, so a repeat of the same level skips the redraw.
        lastLightLevel = batteryLevel;
    }


    /**
     * Only logs when hidden; the receiver and animations keep running.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            Logger.log("hidden");
        }
    }

    /**
     * Holds the last status, plug type and raw level read from a battery-changed intent.
     */
    private class BatteryState {
        int status;
        int level;
        int plugged;
    }

}
