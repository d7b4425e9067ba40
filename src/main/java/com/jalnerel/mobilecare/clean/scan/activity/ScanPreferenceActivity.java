/*
 * Edits the scheduled-scan settings: a toggle preference plus a list footer holding the scan time
 * and seven weekday buttons, all backed by ScanSettings. Editing depends on AccountStatus.isPro().
 * Day and time clicks from a non-pro account are ignored, and a non-pro preference change requests
 * an upgrade instead. Switching the toggle shows or hides the footer, dims or restores the day and
 * time views, and schedules or cancels the job through ScanReport. A login-state listener is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.jalnerel.mobilecare.clean.scan.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.account.manager.AccountStatus;
import com.jalnerel.mobilecare.clean.scan.config.ScanSettings;
import com.jalnerel.mobilecare.clean.scan.schedule.ScanReport;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.preference.BasePreferenceActivity;
import com.jalnerel.mobilecare.preference.CustomProTogglePreference;
import com.jalnerel.mobilecare.framework.util.ThemeUtils;
import com.jalnerel.mobilecare.util.TimeUtil;
import com.jalnerel.mobilecare.framework.util.ViewFinder;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;

import java.util.ArrayList;
import java.util.Calendar;

public class ScanPreferenceActivity extends BasePreferenceActivity {
    private CustomProTogglePreference scheduleToggle;
    private View scanButton;
    TextView timeView;
    ScanSettings scanConfig = ScanSettings.getInstance();
    /**
     * Holds one DayItem per weekday; bindDayViews fills the list and every click searches it.
     */
    private ArrayList<DayItem> dayItems = new ArrayList<>();
    private View footerView;
    /**
     * Mirrors the stored schedule flag. It decides whether day containers are enabled and drawn at
     * full strength.
     */
    private boolean scheduleEnabled = false;
    private TextView autoScanLabel;
    private AccountStatus accountStatus = AccountStatus.getInstance();
    private MessageListener loginListener = new LoginStateListener(this);

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentLayout(2130968755);
        addPreferencesFromResource(R.xml.scan_setting_info);
        footerView = LayoutInflater.from(this).inflate(R.layout.scan_setting_sub_item, null);
        timeView = (TextView) footerView.findViewById(R.id.tv_auto_scan_time);
        autoScanLabel = (TextView) footerView.findViewById(R.id.tv_label_auto_scan_time);
        autoScanLabel.setText(getLocalString("auto_scan_time"));
        scanButton = findClickableView(footerView, R.id.ll_auto_scan_time);
        // The footer is added to the preference list, so it scrolls below the preferences.
        getListView().addFooterView(footerView);
        scheduleToggle = (CustomProTogglePreference) getPreferenceByKey(getString(R.string.key_scan_schedule));
        scheduleToggle.setTitle(getLocalString("scheduled_eraser"));
        Preference logPreference = getPreference(getString(R.string.key_log));
        logPreference.setTitle(getLocalString("scan_log"));
        scheduleEnabled = scanConfig.isScheduleEnabled();
        timeView.setText(scanConfig.getScheduleTime());

        // The time row is shown at full alpha only when a schedule is on and the account is pro.
        // Otherwise the whole footer becomes INVISIBLE, which still keeps its space in the list.
        if (scheduleEnabled && accountStatus.isPro()) {
            applyAlphaRecursive(scanButton, 255);
            scanButton.setEnabled(true);
        } else {
            footerView.setVisibility(View.INVISIBLE);
        }
        // This runs after scheduleEnabled is read, because each day container takes its enabled
        // state and alpha from that flag.
        bindDayViews();
        MessageCenter.getInstance().register(MessageCenter.LOGIN_STATE_CHANGED, loginListener);
    }

    @Override
    protected void onDestroy() {
        MessageCenter.getInstance().unregister(MessageCenter.LOGIN_STATE_CHANGED, loginListener);
        super.onDestroy();
    }

    /**
     * Day values 1 to 7 run Sunday to Saturday, the same numbering as Calendar.DAY_OF_WEEK, and
     * each is matched against the stored days string.
     */
    final void bindDayViews() {
        String days = scanConfig.getScheduleDays();
        createDayItem(days, footerView.findViewById(R.id.ll_sunday), 1);
        createDayItem(days, footerView.findViewById(R.id.ll_monday), 2);
        createDayItem(days, footerView.findViewById(R.id.ll_tuesday), 3);
        createDayItem(days, footerView.findViewById(R.id.ll_wednesday), 4);
        createDayItem(days, footerView.findViewById(R.id.ll_thursday), 5);
        createDayItem(days, footerView.findViewById(R.id.ll_friday), 6);
        createDayItem(days, footerView.findViewById(R.id.ll_saturday), 7);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        // The pro tag on the toggle is shown only to non-pro accounts.
        if (accountStatus.isPro()) {
            scheduleToggle.showProTag(false);
        } else {
            scheduleToggle.showProTag(true);
        }
        super.onStart();
    }

    @Override
    protected boolean onPreferenceClicked(Preference preference) {
        String key = preference.getKey();
        if (getString(R.string.key_log).equals(key)) {
            openActivity(ScanLogActivity.class);
        }
        return super.onPreferenceClicked(preference);
    }

    /**
     * A day is checked when its digit appears in the stored string and the account is pro, so a
     * non-pro account sees every day unchecked. For a stored "2,4", Monday (2) and Wednesday (4)
     * are checked. Every container shares clickListener and is enabled only while scheduling is
     * on.
     */
    private DayItem createDayItem(String configDay, View container, int passDay) {
        DayItem dayItem = new DayItem(this);
        dayItem.dayValue = String.valueOf(passDay);
        dayItem.chooseView = container.findViewById(R.id.v_day_choose);
        dayItem.dayText = (TextView) container.findViewById(R.id.tv_day);
        switch (passDay) {
            case 1:
                dayItem.dayText.setText(getLocalString("sunday"));
                break;
            case 2:
                dayItem.dayText.setText(getLocalString("monday"));
                break;
            case 3:
                dayItem.dayText.setText(getLocalString("tuesday"));
                break;
            case 4:
                dayItem.dayText.setText(getLocalString("wednesday"));
                break;
            case 5:
                dayItem.dayText.setText(getLocalString("thursday"));
                break;
            case 6:
                dayItem.dayText.setText(getLocalString("friday"));
                break;
            case 7:
                dayItem.dayText.setText(getLocalString("saturday"));
                break;
            default:
                break;
        }
        dayItem.checked = configDay.contains(dayItem.dayValue) && accountStatus.isPro();
        dayItem.container = container;
        refreshDayItem(dayItem);
        container.setOnClickListener(clickListener);
        container.setEnabled(scheduleEnabled);
        dayItems.add(dayItem);
        return dayItem;
    }

    /**
     * A day is drawn at alpha 255 only when it is checked and scheduling is on; every other case
     * uses 100.
     */
    private void refreshDayItem(DayItem dayItem) {
        int dayChooseAlpha;
        if (dayItem.checked) {
            dayChooseAlpha = 255;
            dayItem.chooseView.setVisibility(View.VISIBLE);
        } else {
            dayItem.chooseView.setVisibility(View.INVISIBLE);
            dayChooseAlpha = 100;
        }
        applyDayAlpha(dayItem, scheduleEnabled ? dayChooseAlpha : 100);
    }

    @Override
    protected void onViewClick(View view) {
        // Clicks from a non-pro account get no response here.
        DayItem validateDayItem = null;
        if (accountStatus.isPro()) {
            if (view.getId() == R.id.ll_auto_scan_time) {
                showTimePicker();
                return;
            }
            String days = "";
            // Toggles the clicked day and rebuilds the string from every checked day in
            // Sunday-to-Saturday order. With Monday and Wednesday checked, clicking Friday gives
            // "2,4,6".
            for (DayItem dayItem : dayItems) {
                if (dayItem.container == view) {
                    dayItem.checked = dayItem.checked ? false : true;
                    validateDayItem = dayItem;
                }
                if (dayItem.checked) {
                    days = days.trim().length() == 0 ? dayItem.dayValue : days + "," + dayItem.dayValue;
                }
            }
            if (validateDayItem != null) {
                // at least one day has to stay selected
                if (days.trim().length() == 0) {
                    // The toggle is reverted and nothing is saved, so the stored days keep their
                    // previous value.
                    validateDayItem.checked = validateDayItem.checked ? false : true;
                    showToast((Object) getLocalString("auto_scan_week_no_choose"));
                    return;
                }
                // Only the clicked day is redrawn, since no other day changed.
                scanConfig.setScheduleDays(days);
                refreshDayItem(validateDayItem);
            }
        }
    }

    private void showTimePicker() {
        // The current label, such as "07:30", seeds the picker. Calendar field 11 is HOUR_OF_DAY
        // and field 12 is MINUTE.
        Calendar instance = TimeUtil.parseCalendar(timeView.getText().toString().trim(), "HH:mm");
        int hour = instance.get(11);
        int minute = instance.get(12);
        TimePicker timePicker = new TimePicker(this);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setCustomView(timePicker);
        dialog.setNegativeButton(getLocalString("cancel"), null);
        // Cancel only closes the dialog. OK hands the picker object itself to TimePickListener.
        dialog.setPositiveButton(getLocalString("ok"), new TimePickListener(this, timePicker));
        dialog.show();
    }

    @Override
    protected Object getPageTitle() {
        return getLocalString("setting_scan");
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Every preference file name is redirected to "config", so the preference framework reads
        // and writes that one file whatever name is asked for.
        return super.getSharedPreferences("config", mode);
    }

    @Override
    protected boolean onPreferenceChanged(Preference preference, Object obj) {
        boolean result = false;
        String key = preference.getKey();
        boolean isAutoScanEnabled = ((Boolean) obj).booleanValue();
        // Only a pro account changing the schedule toggle is handled here. Any other change,
        // including every change from a non-pro account, calls requestUpgrade and returns false.
        if (accountStatus.isPro() && getString(R.string.key_scan_schedule).equals(key)) {
            if (isAutoScanEnabled) {
                footerView.setVisibility(View.VISIBLE);
                // Enabling redraws each day from its checked flag, restores full alpha on the time
                // row, and schedules with the stored days and time.
                scheduleEnabled = true;
                for (DayItem dayItem : dayItems) {
                    dayItem.container.setEnabled(scheduleEnabled);
                    refreshDayItem(dayItem);
                }
                scanButton.setEnabled(scheduleEnabled);
                applyAlphaRecursive(scanButton, 255);
                ScanReport.schedule(scanConfig.getScheduleDays(), scanConfig.getScheduleTime());
            } else {
                footerView.setVisibility(View.INVISIBLE);
                scheduleEnabled = false;
                for (DayItem dayItem : dayItems) {
                    dayItem.container.setEnabled(scheduleEnabled);
                    // Disabling dims every day to 100 whatever its state, but leaves each checked
                    // flag in place for when scheduling is turned back on.
                    applyDayAlpha(dayItem, 100);
                }
                scanButton.setEnabled(scheduleEnabled);
                applyAlphaRecursive(scanButton, 100);
                ScanReport.cancel();
            }
            result = true;
        } else {
            AccountManager.getInstance().requestUpgrade();
        }
        return result;
    }

    /**
     * Both branches paint the container with the preference background colour. They differ only
     * for a checked day: its marker gets the divider colour at 255 and the background colour
     * otherwise, which blends it in. An unchecked marker is hidden in both branches.
     */
    public void applyDayAlpha(DayItem dayItem, int alpha) {
        ViewFinder.setTextAlpha(dayItem.dayText, alpha);
        int color = ThemeUtils.getColor(R.color.setting_preference_bk, getTheme());
        if (alpha == 255) {
            dayItem.container.setBackgroundColor(color);
            if (dayItem.checked) {
                dayItem.chooseView.setBackgroundColor(getResources().getColor(R.color.clean_scan_preference_divide));
            } else {
                dayItem.chooseView.setVisibility(View.INVISIBLE);
            }
        } else {
            dayItem.container.setBackgroundColor(color);
            if (dayItem.checked) {
                dayItem.chooseView.setBackgroundColor(color);
            } else {
                dayItem.chooseView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Walks the view tree depth-first and sets text alpha on every TextView; views that are
     * neither text nor groups are left unchanged.
     */
    private void applyAlphaRecursive(View view, int alpha) {
        if (view instanceof TextView) {
            ViewFinder.setTextAlpha((TextView) view, alpha);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                applyAlphaRecursive(viewGroup.getChildAt(index), alpha);
            }
        }
    }
}
