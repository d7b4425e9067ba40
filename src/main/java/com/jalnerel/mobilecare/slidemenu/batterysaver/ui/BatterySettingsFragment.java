/*
 * Battery settings tab. It shows the live charge level, charging source, time to full or time
 * left, temperature, voltage and capacity, plus the stored battery modes, which can be selected,
 * edited, added or deleted. A BatteryChangeReceiver registered in onCreate turns each battery
 * broadcast into a BatteryInfo; onBatteryChanged fills temperature and voltage, and
 * updateBatteryUi redraws the level, progress bar, charging light line and time text. Mode changes
 * go through BatteryModeStore: each selection, deletion, mode-changed event or returned editor
 * result reloads the list from the store. It then replaces the adapter items and refreshes the add
 * button and the battery text. Receivers are registered in onCreate and removed in onDestroy.
 */
package com.jalnerel.mobilecare.slidemenu.batterysaver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryModeModifyActivity;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.lollipop.ReboundImageView;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.BatteryStats;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.framework.util.CharsetUtil;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.storage.BatteryModeStore;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.helper.BatteryEstimator;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.statistic.InstallTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BatterySettingsFragment extends BaseScanFragment implements FreeRockRecyclerView.OnItemClickListener {

    public static final int MIN_BRIGHTNESS = 40;
    /**
     * Top of the 0..255 brightness scale that BatteryMainActivity maps mode percentages onto.
     */
    public static final int MAX_BRIGHTNESS = 255;
    private static final int LOW_BATTERY_LEVEL = 20;
    /**
     * Shared by the add button and row taps; onActivityResult reloads the modes for this code
     * whatever the result code is.
     */
    private static final int REQUEST_ADD_MODE = 200;

    /**
     * Latest parsed broadcast; null until the first one arrives, then reused and overwritten by
     * each later broadcast.
     */
    private BatteryInfo batteryInfo;

    private BatteryPrefs settings = new BatteryPrefs();
    private BatteryEstimator timeEstimator;
    private FreeRockRecyclerView recyclerView;
    private ModeAdapter adapter;
    private ReboundImageView addButton;
    private View rootView;
    /**
     * Percentage 0..100 written as a side effect of readLevel; the progress bar, light line and
     * time estimate all read it.
     */
    private int batteryLevel;
    private String levelString;

    private List<BatteryMode> modes = new ArrayList<>();
    private BatteryChangeReceiver batteryReceiver;
    /**
     * Level at which the charging light line was last drawn; it is set back to 0 whenever charging
     * stops, which forces a redraw on the next charge.
     */
    private int lastLevel = 0;
    /**
     * Progress highlight turned 180 degrees; decoded once in initViews and reused by every light
     * line redraw.
     */
    private Bitmap scrollLightBitmap;
    private RelativeLayout lightLineLayout;
    private TextView levelText;
    private TextView chargeTypeText;
    private TextView statusTimeText;
    private TextView temperatureText;
    private TextView voltageText;
    private TextView capacityText;
    private BatteryModeStore modeStore;
    private TranslateAnimation scrollAnimation;
    private RelativeLayout.LayoutParams lightLineParams;
    private RelativeLayout.LayoutParams scrollLightParams;
    private ViewGroup topLayout;
    private ViewGroup chargeLayout;
    private ViewGroup midLayout;
    private ViewGroup bottomLayout;
    private ProgressBar batteryProgress;
    private ImageView lightLineImage;
    private ImageView scrollLightImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the receivers follow the fragment instance
        // rather than its view.
        registerReceivers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.battery_settings_layout, container, false);

        // initData must run first, because initViews hands the loaded modes to the adapter and
        // sizes the add button from their count.
        initData();
        initViews(rootView);
        return rootView;
    }

    private void initData() {
        timeEstimator = new BatteryEstimator();
        modeStore = new BatteryModeStore(AppContext.getContext());
        modes = loadModes();
    }

    /**
     * Returns a non-null list: a missing store is created on demand and a null result becomes an
     * empty list.
     */
    private List<BatteryMode> loadModes() {
        if (modeStore == null) {
            modeStore = new BatteryModeStore(AppContext.getContext());
        }
        List<BatteryMode> list = modeStore.getAllModes();
        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Six is the mode limit: the button hides at exactly six and shows otherwise, and
     * onViewClicked also refuses to add at six or more.
     */
    private void updateAddButton(int totalModes) {
        if (totalModes == 6) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        topLayout = view.findViewById(R.id.battery_top_layout);
        lightLineLayout = topLayout.findViewById(R.id.battery_light_line_layout);

        batteryProgress = topLayout.findViewById(R.id.battery_progressbar);
        levelText = topLayout.findViewById(R.id.battery_level);
        chargeTypeText = topLayout.findViewById(R.id.battery_charge_type);
        chargeLayout = topLayout.findViewById(R.id.battery_charge_layout);
        // Charging details stay hidden until a charging broadcast shows them.
        chargeLayout.setVisibility(View.GONE);
        scrollLightBitmap = BitmapUtil.rotate(BitmapUtil.decodeResource(R.drawable.proccess_bar_s), 180);

        statusTimeText = view.findViewById(R.id.view_battery_status_time_title);

        midLayout = view.findViewById(R.id.battery_mid_layout);
        temperatureText = midLayout.findViewById(R.id.battery_temperature);
        ((TextView) midLayout.findViewById(R.id.battery_temperature_desc)).setText(getLocalString("battery_temperature_desc"));
        voltageText = midLayout.findViewById(R.id.battery_voltage);
        ((TextView) midLayout.findViewById(R.id.battery_voltage_desc)).setText(getLocalString("battery_voltage_desc"));
        capacityText = midLayout.findViewById(R.id.battery_capacity);
        capacityText.setText(BatteryStats.getCapacityText());
        ((TextView) midLayout.findViewById(R.id.battery_capacity_desc)).setText(getLocalString("battery_capacity_desc"));

        bottomLayout = view.findViewById(R.id.battery_bottom_layout);

        recyclerView = bottomLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ViewCompat.setOverScrollMode(recyclerView, ViewCompat.OVER_SCROLL_NEVER);
        adapter = new ModeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        // Bound here so its taps arrive in onViewClicked under R.id.battery_mode_add.
        addButton = (ReboundImageView) findViewAndBindClick(view, R.id.battery_mode_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setActionDownImageRes(R.drawable.btn_battery_create_s);
        addButton.setActionCancelImageRes(R.drawable.btn_battery_create_n);

        adapter.replaceItems(modes);
        // The add button's first visibility comes from the stored mode count, e.g. six stored
        // modes hide it at once.
        updateAddButton(modes.size());
    }

    private void updateBatteryUi(BatteryInfo batteryInfo) {
        FragmentActivity activity = getActivity();
        if (null == activity) return;

        // 使用 StickyBroadcast.
        Intent batteryBroadcast = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // readLevel updates batteryLevel from the sticky battery intent before the progress bar
        // reads it, so the level is current even when batteryInfo is still null.
        levelString = readLevel(batteryBroadcast);
        // Above 20% the level fills the main progress layer; at 20% or below it moves to the
        // secondary layer with the main one at 0, e.g. 15% sets secondary 15 and progress 0.
        if (batteryLevel > 20) {
            batteryProgress.setSecondaryProgress(0);
            batteryProgress.setProgress(batteryLevel);
        } else {
            batteryProgress.setSecondaryProgress(batteryLevel);
            batteryProgress.setProgress(0);
        }
        levelText.setText(levelString);

        if (timeEstimator == null) {
            timeEstimator = new BatteryEstimator();
        }
        // The estimator gets the level text, such as "45%", before any branch below asks it for a
        // time.
        timeEstimator.parsePercent(levelString);

        // Before the first broadcast only the level and progress update; the status, charging and
        // time text wait for a BatteryInfo.
        if (batteryInfo != null) {
            final int status = batteryInfo.status;
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                lightLineLayout.setVisibility(View.VISIBLE);
                updateLightLine();

                chargeLayout.setVisibility(View.VISIBLE);
                String chargeType = "";
                // Only AC and USB have labels; any other plug type leaves the charge type text
                // empty.
                switch (batteryInfo.plugged) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        chargeType = getLocalString("battery_info_plugged_ac");
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        chargeType = getLocalString("battery_info_plugged_usb");
                        break;
                }
                chargeTypeText.setText(chargeType);
                statusTimeText.setText(getLocalString("battery_doctor_to_full") + timeEstimator.getEstimateText());

            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                lightLineLayout.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.GONE);
                // Resetting lastLevel makes the next charging broadcast redraw the light line even
                // if the level is unchanged.
                lastLevel = 0;
                statusTimeText.setText(getLocalString("battery_power_full"));
            } else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                lightLineLayout.setVisibility(View.GONE);
                chargeLayout.setVisibility(View.GONE);
                lastLevel = 0;
                // When not charging, the numeric level and the stored extra time from settings
                // give the minutes left, which are then formatted for the text.
                timeEstimator.setPercent(batteryLevel);
                int changeTime = timeEstimator.calcTimeEstimate(settings.getAddTime());
                DebugLog.debug("changeTime: " + changeTime);
                statusTimeText.setText(getLocalString("battery_doctor_expected") + timeEstimator.formatMinutes(changeTime));
            }
        }
    }

    private void updateLightLine() {
        // Redraws only when the level changed since the last drawing, so repeated broadcasts at
        // one level leave the running animation alone.
        if (lastLevel != batteryLevel) {
            lightLineLayout.removeAllViews();
            lightLineImage = new ImageView(getActivity());
            if (lightLineParams == null) {
                lightLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            lightLineImage.setImageResource(R.drawable.progress_s);
            lightLineImage.setScaleType(ScaleType.FIT_XY);

            int layoutWidth = DensityUtil.dpToPx(150f);
            int imageWidth = DensityUtil.dpToPx(1);
            int imageHeight = DensityUtil.dpToPx(122);

            int marginLeft;
            // The line sits at the level's share of a 150dp bar, e.g. 40% gives 0.4 * 150dp = 60dp
            // from the left.
            marginLeft = (int) ((batteryLevel / 100f) * layoutWidth);
            DebugLog.verbose("marginLeft", "marginLeft=" + marginLeft);

            lightLineParams.width = imageWidth;
            lightLineParams.height = imageHeight;
            lightLineParams.setMargins(marginLeft, 0, 0, 0);
            lightLineParams.addRule(RelativeLayout.CENTER_VERTICAL);
            lightLineImage.setLayoutParams(lightLineParams);

            // At 0% and 100% the line would sit on an edge of the bar, so it is left out there.
            if (batteryLevel > 0 && batteryLevel < 100) {
                // 充电时电线
                lightLineLayout.addView(lightLineImage);
            }

            // 充电时电线上的亮点
            scrollLightImage = new ImageView(getActivity());
            scrollLightImage.clearAnimation();
            if (scrollLightParams == null) {
                scrollLightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            if (scrollLightBitmap == null) {
                scrollLightBitmap = BitmapUtil.rotate(BitmapUtil.decodeResource(R.drawable.proccess_bar_s), 180);
            }
            scrollLightImage.setImageBitmap(scrollLightBitmap);
            scrollLightImage.setScaleType(ScaleType.FIT_XY);

            int lightWidth = DensityUtil.dpToPx(30);
            int lightHeight = DensityUtil.dpToPx(80);

            // The highlight rests 30dp to the left of the line, e.g. 60dp - 30dp = 30dp at 40%.
            int scrollMarginLeft = marginLeft - DensityUtil.dpToPx(30);
            scrollLightParams.width = lightWidth;
            scrollLightParams.height = lightHeight;
            scrollLightParams.setMargins(scrollMarginLeft, 0, 0, 0);
            scrollLightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            scrollLightImage.setLayoutParams(scrollLightParams);

            // At 20% the offset is about 30dp - 30dp = 0 and below it is negative, so no highlight
            // is shown at low charge.
            if (batteryLevel > 0 && batteryLevel < 100 && scrollMarginLeft > 0) {
                if (scrollAnimation != null) {
                    scrollAnimation.cancel();
                }
                // The sweep starts 1.5 times the offset plus width to the left and ends 1.5 widths
                // to the right, e.g. at 40% from -(30 + 30) * 1.5 = -90dp to 45dp, restarting
                // every three seconds.
                float fromX = -(scrollMarginLeft + scrollLightParams.width) * 1.5F;
                float toX = scrollLightParams.width * 1.5F;
                scrollAnimation = new TranslateAnimation(fromX, toX, 0, 0);
                scrollAnimation.setDuration(3000);
                scrollAnimation.setStartTime(0);
                scrollAnimation.setRepeatCount(Integer.MAX_VALUE);
                scrollAnimation.setRepeatMode(Animation.RESTART);
                scrollLightImage.setAnimation(scrollAnimation);
                scrollAnimation.startNow();
                lightLineLayout.addView(scrollLightImage);
            }

            lastLevel = batteryLevel;
        }
    }

    /**
     * Holds the views of one mode row; the arrow icon is made visible on every row.
     */
    private static class ModeViewHolder extends BaseViewHolder {

        public ImageView iconView;
        public TextView label;
        public TextView desc;
        public CheckBox checkBox;

        public ModeViewHolder(View itemView, ModeAdapter adapter) {
            super(itemView, adapter);
            checkBox = (CheckBox) findView(itemView, R.id.checkBox);
            label = (TextView) findView(itemView, R.id.label);
            desc = (TextView) findView(itemView, R.id.desc);
            iconView = (ImageView) findView(itemView, R.id.imgView);
            iconView.setVisibility(View.VISIBLE);
        }

    }

    private class ModeAdapter extends BaseRecyclerAdapter<BatteryMode, ModeViewHolder> {

        public ModeAdapter(Context context) {
            super(context);
        }

        @Override
        public ModeViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return createModeHolder(parent, viewType, inflater);
        }

        public ModeViewHolder createModeHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {

            // Passes the fragment's adapter field, which is this same instance once initViews has
            // assigned it.
            return new ModeViewHolder(inflater.inflate(R.layout.battery_mode_list_layout, parent, false),
                    BatterySettingsFragment.this.adapter);
        }

        @Override
        public void bindItem(ModeViewHolder holder, int position, BatteryMode model) {
            bindModeItem(holder, position, model);
        }

        public void bindModeItem(ModeViewHolder holder, int position, final BatteryMode mode) {
            // The box follows the stored checked flag on each bind, since recycled rows may carry
            // another mode's state.
            if (mode.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            final CheckBox checkBox = holder.checkBox;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // only unselected custom modes can be deleted
                    if (!mode.isChecked()) {
                        // Only these two stored names can be deleted; long presses on any other
                        // mode show no dialog.
                        if (mode.getModeName().equals("battery mode custom1")
                                || mode.getModeName().equals("battery mode custom2")) {
                            confirmDelete(mode);
                        }
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A checkbox toggles before its click listener runs, so unchecked here means
                    // the selected mode was tapped again: it is rechecked and nothing else
                    // changes.
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(true);
                        // Selecting reloads every mode from the store, marks only the one whose
                        // name matches the tapped mode, and writes each back. It then applies the
                        // mode and refreshes the list and battery text, so the time estimate
                        // reflects the new mode.
                        List<BatteryMode> modes = loadModes();
                        for (int i = 0; i < modes.size(); i++) {
                            BatteryMode bm = modes.get(i);
                            if (bm.getModeName().equals(mode.getModeName())) {
                                bm.setChecked(true);
                            } else {
                                bm.setChecked(false);
                            }

                            modeStore.updateMode(bm);
                        }
                        timeEstimator.applyMode(mode);
                        BatterySettingsFragment.this.modes = modes;
                        adapter.replaceItems(modes);
                        updateBatteryUi(batteryInfo);
                    }
                }
            });
            holder.iconView.setImageResource(R.drawable.icon_arrow);
            String modeName = mode.getModeName();
            // The two fixed names get translated labels, and only the ultimate one has a
            // description; other modes show their own tag name and description.
            if ("battery mode initial".equals(modeName)) {
                holder.label.setText(translate("battery_mode_name_initial"));
                holder.desc.setVisibility(View.GONE);
            } else if ("battery mode ultimate".equals(modeName)) {
                holder.label.setText(translate("battery_mode_name_ultimate"));
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(translate("battery_mode_name_ultimate_desc"));
            } else {
                holder.label.setText(mode.getModeTagName());
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(mode.getModeDescription());
            }

        }

        /**
         * Left empty; row taps reach the fragment's onItemClick, which initViews registers on the
         * list.
         */
        @Override
        public void onItemViewClick(View v, int adapterPosition) {

        }

        private void confirmDelete(final BatteryMode mode) {
            ConfirmDialog confirmDialog = new ConfirmDialog(AppContext.getContext());
            confirmDialog.setMessage(translate("battery_mode_delete_tip"));
            confirmDialog.setNegativeButton(translate("cancel"), null);
            confirmDialog.setPositiveButton(translate("delete"), new ConfirmDialog.ButtonListener() {

                @Override
                public void onClick(Button button) {
                    // The list is read back from the store after the delete, so the adapter, add
                    // button and battery text see the new count, e.g. going from six to five shows
                    // the add button again.
                    modeStore.deleteMode(mode);
                    modes = modeStore.getAllModes();
                    adapter.replaceItems(modes);
                    updateAddButton(modes.size());
                    updateBatteryUi(batteryInfo);
                }
            });
            confirmDialog.setNegativeButton(translate("cancel"), null);
            confirmDialog.applyTheme();
            confirmDialog.show();
        }

        private String translate(String name) {
            return StringResources.getString(name);
        }
    }

    /**
     * Each battery broadcast updates the level text, overwrites the shared BatteryInfo in place
     * and hands it to onBatteryChanged.
     */
    class BatteryChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // readLevel sets batteryLevel to the scaled percentage here; onBatteryChanged then
                // sets it to the raw level, and updateBatteryUi scales it again from the sticky
                // intent.
                levelString = readLevel(intent);

                if (batteryInfo == null)
                    batteryInfo = new BatteryInfo();
                batteryInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                batteryInfo.health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                batteryInfo.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                batteryInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Voltage arrives in millivolts and temperature in tenths of a degree Celsius,
                // e.g. 4123 gives 4.123 V and 312 gives 31.2.
                batteryInfo.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0;
                batteryInfo.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
                batteryInfo.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                onBatteryChanged(batteryInfo);
            }
        }
    }

    private void onBatteryChanged(BatteryInfo batteryInfo) {
        batteryLevel = batteryInfo.level;
        // Fahrenheit from Celsius, e.g. 31.2 * 9 / 5 + 32 = 88.16, shown as "31.2" and "88.2" with
        // unit signs after each.
        double fTemp = batteryInfo.temperature * 9 / 5 + 32;
        DecimalFormat tempformatter = new DecimalFormat("#0.00");
        DecimalFormat twoDecimaltempformat = new DecimalFormat("#0.0");
        temperatureText.setText(twoDecimaltempformat.format(batteryInfo.temperature)
                + CharsetUtil.decode("℃".getBytes(), "UTF-8")
                + "/" + twoDecimaltempformat.format(fTemp)
                + CharsetUtil.decode("℉".getBytes(), "UTF-8"));
        // Voltage keeps two decimals, e.g. 4.123 becomes "4.12V".
        voltageText.setText(tempformatter.format(batteryInfo.voltage) + "V");

        updateBatteryUi(batteryInfo);
    }
    private String readLevel(Intent batteryStatus) {
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the raw level to a percentage with integer division, e.g. level 90 on scale 200
        // gives 45 and the text "45%".
        batteryLevel = level * 100 / scale;
        return String.valueOf(batteryLevel) + "%";
    }

    @Override
    public void onResume() {
        DebugLog.debug("resume");
        // The spring listener is registered on each resume; onDestroy unregisters it.
        addButton.registerSpringListener();
        super.onResume();
    }

    @Override
    protected void onViewClicked(View v) {
        final int viewId = v.getId();
        Intent intent = new Intent();
        switch (viewId) {
            case R.id.battery_mode_add:
                if (isDoubleClick())
                    break;
                if (modes.size() >= 6) {
                    showToast(getLocalString("battery_mode_over_tip"));
                } else {
                    InstallTracker.recordAction(35);
                    intent.setClass(getActivity(), BatteryModeModifyActivity.class);
                    // Opens the editor without a mode name, unlike onItemClick, which passes the
                    // tapped mode's name.
                    startActivityForResult(intent, REQUEST_ADD_MODE);
                }
                break;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            String action = intent.getAction();

            // A mode change from elsewhere reloads the list in the same steps as a returned editor
            // result.
            if (EventBus.modeChangedAction.equals(action)) {
                modes = loadModes();
                adapter.replaceItems(modes);
                updateAddButton(modes.size());
                updateBatteryUi(batteryInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        addButton.unregisterSpringListener();
        unregisterReceivers();
    }

    /**
     * Removes the same listener and receiver that registerReceivers added; getActivity must still
     * return the host activity when this runs.
     */
    private void unregisterReceivers() {
        DebugLog.log("mobile care", "unregister");
        EventBus.getInstance().removeListener(EventBus.modeChangedAction, messageReceiver);
        getActivity().unregisterReceiver(batteryReceiver);
    }

    private void registerReceivers() {
        DebugLog.log("mobile care", "register");
        EventBus.getInstance().addListener(EventBus.modeChangedAction, messageReceiver);
        batteryReceiver = new BatteryChangeReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        getActivity().registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * Holder for one parsed broadcast; voltage is in volts and temperature in degrees Celsius
     * after the receiver's conversion.
     */
    public class BatteryInfo {
        public int status;
        public int health;
        public int plugged;
        public int level;
        public double voltage;
        public double temperature;
        public String technology = "";
    }

    @Override
    public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
        BatteryMode mode = adapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), BatteryModeModifyActivity.class);
        Bundle modeBundle = new Bundle();
        // The tapped mode's name goes under EXTRA_MODE_NAME, which the add button's intent leaves
        // out.
        modeBundle.putString(BatteryModeModifyActivity.EXTRA_MODE_NAME, mode.getModeName());
        intent.putExtras(modeBundle);
        startActivityForResult(intent, REQUEST_ADD_MODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads, so cancelling the editor also refreshes the list and the add
        // button.
        if (requestCode == REQUEST_ADD_MODE) {
            modes = loadModes();
            adapter.replaceItems(modes);
            updateAddButton(modes.size());
            updateBatteryUi(batteryInfo);
        }
    }
}
