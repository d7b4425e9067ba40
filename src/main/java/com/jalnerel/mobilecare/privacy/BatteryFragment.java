/*
 * Shows the battery screen: a level bar and charge source, temperature, voltage, capacity, an
 * estimated time, and a list of saved battery modes with an add button. A BATTERY_CHANGED receiver
 * and a modeChangedAction listener are registered in onCreate and removed in onDestroy.
 * updateTemperatureVoltage stores the level, writes temperature and voltage, then calls
 * updateBatteryInfo. updateBatteryInfo re-reads the sticky battery intent for the percentage and
 * switches the layout by charge status. Modes are reloaded from BatteryModeStore when the edit
 * activity returns with request code 200 or when the mode-changed event arrives; each reload also
 * refreshes the adapter and the add button.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.fragment.BaseScanFragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryModeModifyActivity;
import com.jalnerel.mobilecare.customview.lollipop.ReboundImageView;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.helper.BatteryEstimator;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.BatteryModeStore;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BatteryStats;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BatteryFragment extends BaseScanFragment implements OnItemClickListener {

    /**
     * Created in registerBatteryReceiver; the same instance is passed to unregisterReceiver in
     * onDestroy.
     */
    private BatteryChangeReceiver batteryReceiver;

    private View rootView;
    private ViewGroup headerView;
    private RelativeLayout levelLayout;
    private ProgressBar levelProgress;
    private TextView levelText;
    private TextView chargingText;
    private ViewGroup detailContainer;
    private TextView timeText;
    private ViewGroup infoContainer;
    private ViewGroup modesContainer;
    private TextView temperatureText;
    private TextView voltageText;
    private TextView capacityText;

    private FreeRockRecyclerView modesList;
    BatteryModeAdapter modesAdapter;
    private ReboundImageView reboundButton;

    /**
     * These layout params are created once, on the first charging redraw. Later redraws reuse them
     * and only change their size and margins.
     */
    private RelativeLayout.LayoutParams barParams;
    private RelativeLayout.LayoutParams markerParams;
    /**
     * The proccess_bar_s drawable rotated by 180 degrees. It is decoded in initViews, and decoded
     * again by updateLevelBar if it is still null.
     */
    private Bitmap markerBitmap;
    private ImageView levelBar;
    private ImageView levelMarker;

    /**
     * A percentage. updateTemperatureVoltage first sets it from info.level, then readBatteryLevel
     * overwrites it from the sticky intent, so the intent's value is the one drawn.
     */
    private int batteryLevel;
    /**
     * handleIntent and onActivityResult pass this back to updateBatteryInfo to redraw without
     * waiting for a new broadcast. handleIntent skips that redraw while it is null.
     */
    BatteryInfo currentState;
    String batteryLevelText;

    BatteryEstimator timeEstimator;
    BatteryModeStore modeStorage;

    /**
     * Supplies getAddTime to the estimate shown while discharging.
     */
    private BatteryPrefs estimateHelper = new BatteryPrefs();

    /**
     * Kept so that a running marker animation can be cancelled before a new one replaces it.
     */
    private TranslateAnimation markerAnimation;
    /**
     * The level last drawn by updateLevelBar. The full and discharging branches reset it to 0, so
     * the next charging update redraws even if the level is unchanged.
     */
    private int lastLevel = 0;

    /**
     * Starts as an empty list and is replaced by each call to loadBatteryModes; onViewClicked and
     * updateReboundVisibility read its size.
     */
    List<BatteryMode> batteryModes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs in onCreate, before any view exists, and calls getActivity, so the
        // fragment must already be attached.
        registerBatteryReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_battery_doctor, container, false);
        initHelpers();
        initViews(rootView);
        return rootView;
    }

    /**
     * Runs in onCreateView before initViews, because initViews hands batteryModes to the adapter.
     */
    private void initHelpers() {
        timeEstimator = new BatteryEstimator();
        modeStorage = new BatteryModeStore(AppEnv.getContext());
        batteryModes = loadBatteryModes();
    }

    /**
     * Creates the store on demand, so this works even if called before initHelpers. A null result
     * becomes an empty list, so callers can take size() and pass the list to the adapter without a
     * null check.
     */
    final List<BatteryMode> loadBatteryModes() {
        if (modeStorage == null) {
            modeStorage = new BatteryModeStore(AppEnv.getContext());
        }
        List<BatteryMode> modes = modeStorage.getAllModes();
        if (modes == null) {
            modes = new ArrayList<>();
        }
        return modes;
    }

    /**
     * The add button is hidden when exactly 4 modes exist. onViewClicked separately refuses to add
     * at 4 or more.
     */
    void updateReboundVisibility(int n) {
        if (n == 4) {
            reboundButton.setVisibility(View.GONE);
        } else {
            reboundButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化布局相关的view对象
     */
    private void initViews(View rootView) {
        headerView = rootView.findViewById(R.id.battery_level_container);
        levelLayout = headerView.findViewById(R.id.battery_level_layout);
        levelProgress = headerView.findViewById(R.id.battery_level_progress);
        levelText = headerView.findViewById(R.id.battery_level_text);
        chargingText = headerView.findViewById(R.id.battery_charging_text);

        detailContainer = headerView.findViewById(R.id.battery_level_details);
        detailContainer.setVisibility(View.GONE);
        // The marker image is prepared once here, so updateLevelBar does not decode it on every
        // level change.
        markerBitmap = BitmapUtil.rotate( BitmapUtil.decodeResource(R.drawable.proccess_bar_s) , 180);

        timeText = rootView.findViewById(R.id.battery_charging_time_text);
        infoContainer = rootView.findViewById(R.id.battery_indication_container);
        temperatureText = infoContainer.findViewById(R.id.battery_tempture_text);
        TextView temperatureDescText = infoContainer.findViewById(R.id.battery_tempture_desc);
        temperatureDescText.setText(getLocalString("battery_temperature_desc"));

        voltageText = infoContainer.findViewById(R.id.battery_voltage_text);
        TextView voltageDescText = infoContainer.findViewById(R.id.battery_voltage_desc);
        voltageDescText.setText(getLocalString("battery_voltage_desc"));

        capacityText = infoContainer.findViewById(R.id.battery_capacity_text);
        // Capacity does not come from the broadcast, so it is set once when the view is built.
        capacityText.setText(BatteryStats.getCapacityText());
        TextView capacityDescText = infoContainer.findViewById(R.id.battery_capacity_desc);
        capacityDescText.setText(getLocalString("battery_capacity_desc"));


        modesContainer = rootView.findViewById(R.id.battery_modes_group);
        modesList = modesContainer.findViewById(R.id.battery_modes_list);
        modesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The mode list sits inside the page, so over-scroll effects are switched off.
        ViewCompat.setOverScrollMode(modesList, ViewCompat.OVER_SCROLL_NEVER);
        modesAdapter = new BatteryModeAdapter(this, getActivity());
        modesList.setAdapter(modesAdapter);
        modesList.setOnItemClickListener(this);

        reboundButton = (ReboundImageView) findViewAndBindClick(rootView, R.id.rebound_button);
        reboundButton.setVisibility(View.VISIBLE);
        reboundButton.setActionDownImageRes(R.drawable.btn_battery_create_s);
        reboundButton.setActionCancelImageRes(R.drawable.btn_battery_create_n);

        // Fills the list with the modes loaded by initHelpers and sets the add button for that
        // count.
        modesAdapter.replaceItems(batteryModes);
        updateReboundVisibility(batteryModes.size());
    }

    /**
     * 更新电池相关信息显示
     */
    void updateBatteryInfo(BatteryInfo info) {
        // Returns when the fragment is detached, because both the sticky-intent read and
        // getLocalString need the activity.
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        // Registering with a null receiver only returns the last sticky BATTERY_CHANGED intent;
        // nothing stays registered.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        batteryLevelText = readBatteryLevel(intent);

        // Above 20% the primary progress layer draws the level. At 20% or below, the secondary
        // layer draws it and the primary is cleared. For example, a level of 15 sets secondary to
        // 15 and primary to 0.
        if (batteryLevel > 20) {
            levelProgress.setSecondaryProgress(0);
            levelProgress.setProgress(batteryLevel);
        } else {
            levelProgress.setSecondaryProgress(batteryLevel);
            levelProgress.setProgress(0);
        }
        levelText.setText(batteryLevelText);

        if (timeEstimator == null) {
            timeEstimator = new BatteryEstimator();
        }
        // The estimator is given the "NN%" text built by readBatteryLevel, not the integer.
        timeEstimator.parsePercent(batteryLevelText);

        int status = info.status;
        // Only this branch shows the level bar and charge details. Any status other than charging,
        // full, discharging or not charging leaves the views as they were.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) { // charging（充电状态）

            levelLayout.setVisibility(View.VISIBLE);
            updateLevelBar();
            detailContainer.setVisibility(View.VISIBLE);
            // Any plug value other than USB or AC leaves the charge-source text empty.
            String plugTypeText = "";
            int plugType = info.plugged;
            switch (plugType) {
                case BatteryManager.BATTERY_PLUGGED_USB:
                    plugTypeText = getLocalString("battery_info_plugged_usb");
                    break;
                case BatteryManager.BATTERY_PLUGGED_AC:
                    plugTypeText = getLocalString("battery_info_plugged_ac");
                    break;
                default:
                    break;
            }
            chargingText.setText(plugTypeText);
            // The estimate is read after parsePercent has received the current percentage.
            timeText.setText(getLocalString("battery_doctor_to_full") + timeEstimator.getEstimateText());
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) { // charging finished (充电完成状态)

            // When full, the bar and details are hidden. Clearing lastLevel forces a redraw once
            // charging starts again.
            levelLayout.setVisibility(View.GONE);
            detailContainer.setVisibility(View.GONE);
            lastLevel = 0;
            // Full
            timeText.setText(getLocalString("battery_power_full"));

        } else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING ||
                status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {

            // Same reset as the full branch, so a later charging update rebuilds the bar.
            levelLayout.setVisibility(View.GONE);
            detailContainer.setVisibility(View.GONE);
            lastLevel = 0;

            // discharging or not charging
            timeEstimator.setPercent(batteryLevel);
            // The estimate is in minutes; it combines the stored add time with the percentage set
            // on the line above, and formatMinutes turns it into text.
            int changeTime = timeEstimator.calcTimeEstimate(estimateHelper.getAddTime());

            Logger.logInfo("changeTime: " + changeTime);
            timeText.setText(getLocalString("battery_doctor_expected") + timeEstimator.formatMinutes(changeTime));
        }
    }

    /**
     * Rebuilds the charging graphics: a 1 dp vertical line at the level's position across a 150 dp
     * track, and a 30 dp marker to its left that slides repeatedly.
     */
    private void updateLevelBar() {
        // The views are rebuilt only when the level differs from the last drawn one, so repeated
        // broadcasts at the same level leave the running animation alone.
        if (lastLevel != batteryLevel) {
            levelLayout.removeAllViews();
            levelBar = new ImageView(getActivity());

            if (barParams == null) {
                barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            levelBar.setImageResource(R.drawable.progress_s);
            levelBar.setScaleType(ImageView.ScaleType.FIT_XY);
            // The line's offset is the level's fraction of 150 dp. For example, 40% gives 0.4 ×
            // 150 = 60 dp, converted to pixels.
            int progressLeftMargin = (int) ((batteryLevel / 100f) * DeviceUtils.dpToPx(150f));
            Logger.logTaggedInfo("marginLeft", "marginLeft=" + progressLeftMargin);
            barParams.width = DeviceUtils.dpToPx(1f);
            barParams.height = DeviceUtils.dpToPx(122f);
            barParams.setMargins(progressLeftMargin, 0, 0, 0);
            barParams.addRule(RelativeLayout.CENTER_VERTICAL);
            levelBar.setLayoutParams(barParams);

            // At 0% or 100% the line is not added, so only the cleared layout remains.
            if (batteryLevel > 0 && batteryLevel < 100) {
                levelLayout.addView(levelBar);
            }

            levelMarker = new ImageView(getActivity());
            levelMarker.clearAnimation();
            if (markerParams == null) {
                markerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (markerBitmap == null) {
                markerBitmap = BitmapUtil.rotate( BitmapUtil.decodeResource(R.drawable.proccess_bar_s) , 180);
            }

            levelMarker.setImageBitmap(markerBitmap);
            levelMarker.setScaleType(ImageView.ScaleType.FIT_XY);
            // The marker's margin is the line's offset minus 30 dp, so the marker's right edge
            // sits on the line. For example, 40% gives 60 − 30 = 30 dp. At 20% or below the margin
            // is 0 or less, so the check further down skips the marker.
            progressLeftMargin -= DeviceUtils.dpToPx(30f);
            markerParams.width = DeviceUtils.dpToPx(30f);
            markerParams.height = DeviceUtils.dpToPx(80f);
            markerParams.setMargins(progressLeftMargin, 0, 0, 0);
            markerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            levelMarker.setLayoutParams(markerParams);

            if (batteryLevel > 0 && batteryLevel < 100 && progressLeftMargin > 0) {
                if ( markerAnimation != null ) {
                    markerAnimation.cancel();
                }
                // The marker travels from 1.5 times (margin plus width) to the left, to 1.5 widths
                // to the right. With a 30 dp margin and a 30 dp width, that is −90 dp to +45 dp in
                // pixels, restarting every 3 seconds with no practical end.
                float from = -(progressLeftMargin + markerParams.width) * 1.5f;
                float to = markerParams.width * 1.5f;
                markerAnimation = new TranslateAnimation(from, to, 0, 0);
                markerAnimation.setDuration(3000);
                markerAnimation.setStartTime(0);
                markerAnimation.setRepeatCount(Integer.MAX_VALUE);
                markerAnimation.setRepeatMode(Animation.RESTART);
                levelMarker.setAnimation(markerAnimation);
                markerAnimation.startNow();
                levelLayout.addView(levelMarker);
            }
            // Recorded even when nothing was added, so the same level does not trigger another
            // rebuild.
            lastLevel = batteryLevel;
        }
    }

    /**
     * 更新相关显示数据
     *
     * @param info 携带电池相关信息的对象
     */
    void updateTemperatureVoltage(BatteryInfo info) {

        // This level is overwritten by readBatteryLevel inside updateBatteryInfo; only the
        // intent's value reaches the screen.
        batteryLevel = info.level;
        DecimalFormat df1 = new DecimalFormat("#0.00");
        DecimalFormat df2 = new DecimalFormat("#0.0");
        // Temperature is shown with one decimal and voltage with two, using the values as
        // BatteryInfo holds them.
        temperatureText.setText(df2.format(info.temperature) + "℃");
        voltageText.setText(df1.format(info.voltage) + "V");
        updateBatteryInfo(info);
    }

    /**
     * 获取电池电量
     *
     * @return 返回带%单位的电量字符串
     */
    String readBatteryLevel(Intent intent) {
        // The integer division floors the result. For example, level 150 with scale 200 gives
        // 15000 / 200 = 75, returned as "75%".
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", -1);
        batteryLevel = level * 100 / scale;
        return String.valueOf(batteryLevel) + "%";
    }

    @Override
    public void onResume() {
        Logger.logInfo("resume");
        // Paired with unregisterSpringListener in onDestroy.
        reboundButton.registerSpringListener();
        super.onResume();
    }

    @Override
    protected void onViewClicked(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        if (id == R.id.rebound_button) {
            // A second tap in quick succession is ignored, so the editor cannot open twice.
            if (isDoubleClick()) {
                return;
            }
            // With 4 or more modes only a tip is shown. Below 4, the editor opens with request
            // code 200, which onActivityResult uses to reload.
            if (batteryModes.size() >= 4) {
                showMessage(getLocalString("battery_mode_over_tip"));
            } else {
                InstallTracker.recordAction(35);
                intent.setClass(getActivity(), BatteryModeModifyActivity.class);
                startActivityForResult(intent, 200);
            }
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            if (EventBus.modeChangedAction.equals(action)) {
                // The same reload as onActivityResult: list, adapter and add button.
                batteryModes = loadBatteryModes();
                modesAdapter.replaceItems(batteryModes);
                updateReboundVisibility(batteryModes.size());
                // The first visit's mode (BatteryModeLoadTask) can be announced before the
                // system's battery broadcast reaches this tab: that broadcast draws the figures.
                if (currentState != null) {
                    updateBatteryInfo(currentState);
                }
            }
        }
    }

    /**
     * Undoes both registrations made in onCreate and the spring listener added in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        reboundButton.unregisterSpringListener();
        unregisterBatteryReceiver();
    }

    private void unregisterBatteryReceiver() {
        Logger.logVerbose("mobile care", "unregister");
        EventBus.getInstance().removeListener(EventBus.modeChangedAction, messageReceiver);
        getActivity().unregisterReceiver(batteryReceiver);
    }

    private void registerBatteryReceiver() {
        Logger.logVerbose("mobile care", "register");
        EventBus.getInstance().addListener(EventBus.modeChangedAction, messageReceiver);
        batteryReceiver = new BatteryChangeReceiver(this);
        IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        getActivity().registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    public void onItemClick(FreeRockRecyclerView recyclerView, View itemView, int position, long id) {
        BatteryMode mode = modesAdapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), BatteryModeModifyActivity.class);
        Bundle bundle = new Bundle();
        // BatteryMode is no Serializable; the edit screen reads the mode back by its name.
        bundle.putString(BatteryModeModifyActivity.EXTRA_MODE_NAME, mode.getModeName());
        intent.putExtras(bundle);
        // Uses request code 200, the same as adding, so editing and adding both reload the list on
        // return.
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded for any result code, so a cancelled edit still refreshes it.
        if (requestCode == 200) {
            batteryModes = loadBatteryModes();
            modesAdapter.replaceItems(batteryModes);
            updateReboundVisibility(batteryModes.size());
            updateBatteryInfo(currentState);
        }
    }
}
