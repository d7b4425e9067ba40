/*
 * Shows the scheduled-scan settings: a pro-only toggle, a scan-log link, and a list-footer that
 * holds a scan time row and seven weekday items. The state lives in ScanPrefs as an on/off flag,
 * an "HH:mm" time and a comma-separated string of day numbers 1 to 7, with Sunday as 1. onCreate
 * reads that state, builds one ScanViewHolder per day into dayItems, and registers a
 * MessageListener for MSG_SCAN_SETTING; onDestroy removes it. Taps on days rewrite the week
 * string, a tap on the time row opens a time picker, and the toggle shows or hides the footer and
 * schedules or cancels the scan with AutoScanScheduler. Non-pro accounts are held back at each
 * step by AccountTypeHelper.isPro.
 */
package com.jalnerel.mobilecare.preference;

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
import com.jalnerel.mobilecare.activity.ScanLogActivity;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.helper.AutoScanScheduler;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.util.DateTimeUtil;
import com.jalnerel.mobilecare.util.ViewUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ScanPreferenceActivity extends BasePreferenceActivity {

    /**
     * Source of the scheduled-scan flag, week string and time that this screen displays and edits.
     */
    ScanPrefs scanSettings;
    /**
     * Holds the shown scan time; showTimePicker parses this text back with "HH:mm", so whatever is
     * written here has to keep that format.
     */
    TextView timeText;
    private View timeRow;
    private View footerView;
    private TextView scanTitleText;
    private CustomProTogglePreference scheduledPreference;
    /**
     * createDayItem appends each new item; viewOnClick and onPreferenceChanged walk the whole list
     * to find the tapped day or restyle every day.
     */
    private ArrayList<ScanViewHolder> dayItems;
    /**
     * Mirrors the scheduled-scan toggle; while it is false, day items stay disabled and dimmed to
     * alpha 100 whether or not they are checked.
     */
    private boolean scanEnabled;

    private AccountTypeHelper protectionManager;

    private MessageListener messageListener;

    /**
     * Fields are set in the constructor, before onCreate, so ScanRefreshListener receives this
     * activity as soon as it is created.
     */
    public ScanPreferenceActivity() {
        scanSettings = new ScanPrefs();
        dayItems = new ArrayList<ScanViewHolder>();
        scanEnabled = false;
        protectionManager = AccountTypeHelper.getInstance();
        messageListener = new ScanRefreshListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features before content is set, so this has to come before
        // super.onCreate and initLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_scan_preference);
        addPreferencesFromResource(R.xml.scan_preference);

        // The footer is inflated without a parent and then added as a list footer, so it scrolls
        // below the preferences.
        footerView = LayoutInflater.from(this).inflate(
                R.layout.scan_preference_footer2, null);
        timeText = footerView.findViewById(R.id.time_text);
        scanTitleText = (TextView) footerView
                .findViewById(R.id.scan_time_title);
        scanTitleText.setText(getLocalizedString("auto_scan_time"));
        timeRow = findClickableChild(footerView, R.id.scan_time_value_layout);

        getListView().addFooterView(footerView);

        // scheduled scan preference
        scheduledPreference = (CustomProTogglePreference) findChangeablePreference(getString(R.string.key_scheduled_scan));
        scheduledPreference
                .setTitle(getLocalizedString("scheduled_eraser"));

        // scan-log preference
        Preference scanLogPreference = findClickablePreference(getString(R.string.key_scan_log));
        scanLogPreference.setTitle(getLocalizedString("scan_log"));

        // 设置状态
        scanEnabled = scanSettings.isAutoScanEnabled();
        timeText.setText(scanSettings.getAutoScanTime());

        // The time row gets full alpha only for a pro account with scanning on; otherwise the
        // whole footer is made INVISIBLE, which keeps its layout space but shows nothing.
        if (scanEnabled && protectionManager.isPro()) {
            setViewTreeAlpha(timeRow, 255);
            timeRow.setEnabled(true);
        } else {
            footerView.setVisibility(View.INVISIBLE);
        }

        // Has to run after scanEnabled is read, because createDayItem and refreshDayItem use it to
        // enable and dim each day.
        refreshDayItems();

        // Add message listener
        MessageCenter.getInstance().register(
                MessageCenter.MSG_SCAN_SETTING, messageListener);
    }

    @Override
    protected void onDestroy() {
        // Remove message listener
        MessageCenter.getInstance().unregister(
                MessageCenter.MSG_SCAN_SETTING, messageListener);
        super.onDestroy();
    }

    /**
     * 初始化Item
     */
    final void refreshDayItems() {
        String dayText = scanSettings.getAutoScanWeek();

        View dayLayout = footerView
                .findViewById(R.id.scan_day_layout1);
        createDayItem(dayText, dayLayout, 1);

        dayLayout = footerView.findViewById(R.id.scan_day_layout2);
        createDayItem(dayText, dayLayout, 2);

        dayLayout = footerView.findViewById(R.id.scan_day_layout3);
        createDayItem(dayText, dayLayout, 3);

        dayLayout = footerView.findViewById(R.id.scan_day_layout4);
        createDayItem(dayText, dayLayout, 4);

        dayLayout = footerView.findViewById(R.id.scan_day_layout5);
        createDayItem(dayText, dayLayout, 5);

        dayLayout = footerView.findViewById(R.id.scan_day_layout6);
        createDayItem(dayText, dayLayout, 6);

        dayLayout = footerView.findViewById(R.id.scan_day_layout7);
        createDayItem(dayText, dayLayout, 7);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the toggle icon follows a change in pro status made while the
        // screen was in the background.
        if (protectionManager.isPro()) {
            scheduledPreference.setIconVisible(false);
        } else {
            scheduledPreference.setIconVisible(true);
        }

        super.onStart();
    }

    @Override
    protected boolean onPreferenceClicked(Preference preference) {
        String key = preference.getKey();
        // Calling equals on the resource string means a preference with a null key simply does not
        // match.
        if (getString(R.string.key_scan_log).equals(key)) {
            // 扫描日志
            openActivity(ScanLogActivity.class);
        }
        return super.onPreferenceClicked(preference);
    }

    /**
     * Each item's key is its day number as text, and its checked state comes from the stored week
     * string together with pro status.
     */
    private ScanViewHolder createDayItem(String dayText, View dayLayout,
                                  int weekNum) {
        ScanViewHolder item = new ScanViewHolder(this);
        item.key = String.valueOf(weekNum);
        item.iconView = dayLayout.findViewById(R.id.scan_day_check);
        item.titleView = (TextView) dayLayout
                .findViewById(R.id.scan_day_text);
        switch (weekNum) {
            case 1:
                item.titleView.setText(getLocalizedString("sunday"));
                break;
            case 2:
                item.titleView.setText(getLocalizedString("monday"));
                break;
            case 3:
                item.titleView.setText(getLocalizedString("tuesday"));
                break;
            case 4:
                item.titleView.setText(getLocalizedString("wednesday"));
                break;
            case 5:
                item.titleView.setText(getLocalizedString("thursday"));
                break;
            case 6:
                item.titleView.setText(getLocalizedString("friday"));
                break;
            case 7:
                item.titleView.setText(getLocalizedString("saturday"));
                break;
        }
        // The check is a substring search: with a stored "1,3,5", day 3 finds "3" at index 2 and
        // is checked, while day 2 finds nothing and stays unchecked; a non-pro account sees every
        // day unchecked.
        if (dayText.indexOf(item.key) >= 0 &&
                protectionManager.isPro()) {
            item.enabled = true;
        } else {
            item.enabled = false;
        }

        item.actionView = dayLayout;
        refreshDayItem(item);

        // Each day row is enabled only while scanning is on, so its taps are ignored until the
        // toggle is switched on.
        dayLayout.setOnClickListener(clickListener);
        dayLayout.setEnabled(scanEnabled);

        dayItems.add(item);

        return item;
    }

    /**
     * A checked day shows its icon at alpha 255; an unchecked day hides the icon and uses alpha
     * 100. With scanning off, every day gets 100 whatever its state.
     */
    private void refreshDayItem(ScanViewHolder item) {
        int alpha;
        if (item.enabled) {
            alpha = 255;
            item.iconView.setVisibility(View.VISIBLE);
        } else {
            item.iconView.setVisibility(View.INVISIBLE);
            alpha = 100;
        }
        setDayItemAlpha(item, scanEnabled ? alpha : 100);
    }

    @Override
    protected void viewOnClick(View view) {
        // For non-pro accounts, taps on the time row and the day rows do nothing.
        if (protectionManager.isPro()) {
            if (view.getId() == R.id.scan_time_value_layout) {
                // 定时间时间
                showTimePicker();
            } else {
                // Toggles the tapped day and rebuilds the week string from every checked day in
                // list order: with 1 and 3 checked, tapping day 5 gives "1,3,5".
                String s = "";

                ScanViewHolder clickedItem = null;
                for (ScanViewHolder dayItem : dayItems) {
                    if (dayItem.actionView == view) {
                        dayItem.enabled = !dayItem.enabled;
                        clickedItem = dayItem;
                    }
                    if (dayItem.enabled) {
                        if (s.trim().length() == 0) {
                            s += dayItem.key;
                        } else {
                            s += ("," + dayItem.key);
                        }
                    }
                }

                if (clickedItem != null) {
                    // At least one day has to stay selected: if the tap would leave none, the
                    // toggle is undone, a message is shown and nothing is saved.
                    if (s.trim().length() == 0) {
                        clickedItem.enabled = !clickedItem.enabled;
                        showMessage((Object) getLocalizedString("auto_scan_week_no_choose"));
                    } else {
                        scanSettings.setAutoScanWeek(s);
                        refreshDayItem(clickedItem);
                    }
                }
            }
        }
    }

    private void showTimePicker() {
        // The picker starts from the time currently shown, so the displayed text sets the initial
        // hour and minute.
        String timeText = this.timeText.getText().toString().trim();
        Calendar dateTime = DateTimeUtil.toCalendar(timeText,
                "HH:mm");
        int hour = dateTime.get(Calendar.HOUR_OF_DAY);
        int minute = dateTime.get(Calendar.MINUTE);

        TimePicker timePicker = new TimePicker(this);
        // The 24-hour view matches the "HH:mm" format used to read and show the time.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);

        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setCustomView(timePicker);
        alertDialog.setNegativeButton(getLocalizedString("cancel"),
                null);
        // The OK listener is given the picker and this activity; Cancel has no listener and only
        // closes the dialog.
        alertDialog.setPositiveButton(getLocalizedString("ok"),
                new ScanTimeSetListener(this,
                        timePicker));
        alertDialog.show();
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("setting_scan");
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return super
                .getSharedPreferences("config",
                        mode);
    }

    @Override
    protected boolean onPreferenceChanged(Preference preference, Object newValue) {
        boolean result = false;
        String key = preference.getKey();
        // Unboxing assumes the change carries a Boolean; a null value would throw here before any
        // check runs.
        boolean enabled = (Boolean) newValue;

        // Any other case shows the pro prompt and returns false.
        if (protectionManager.isPro() && getString(R.string.key_scheduled_scan).equals(key)) {
            // 启动定时扫描功能
            if (enabled) {
                // scanEnabled has to be set before refreshDayItem runs, because refreshDayItem
                // dims every day while it is false; the scan is then scheduled from the stored
                // week and time.
                footerView.setVisibility(View.VISIBLE);
                this.scanEnabled = true;
                for (ScanViewHolder dayItem : dayItems) {
                    dayItem.actionView.setEnabled(scanEnabled);
                    refreshDayItem(dayItem);
                }
                timeRow.setEnabled(scanEnabled);
                setViewTreeAlpha(timeRow, 255);

                AutoScanScheduler.scheduleAutoScan(
                        scanSettings.getAutoScanWeek(),
                        scanSettings.getAutoScanTime());
            } else {
                // On disable, every day is dimmed directly, the time row drops to alpha 100 and
                // the pending scan is cancelled.
                footerView.setVisibility(View.INVISIBLE);
                this.scanEnabled = false;
                for (ScanViewHolder dayItem : dayItems) {
                    dayItem.actionView.setEnabled(scanEnabled);
                    setDayItemAlpha(dayItem, 100);
                }
                timeRow.setEnabled(scanEnabled);
                setViewTreeAlpha(timeRow, 100);

                AutoScanScheduler.cancelAutoScan();
            }

            result = true;
        } else {
            AccountChecker2.getInstance().showProPrompt();
        }

        return result;
    }

    /**
     * Sets the title alpha, then the colors: at alpha 255 a checked icon gets the primary color,
     * at any other alpha a checked icon takes the row background color, and an unchecked icon is
     * hidden either way.
     */
    public void setDayItemAlpha(ScanViewHolder item, int alpha) {
        ViewUtil.setTextAlpha(item.titleView, alpha);

        int normalColor = ViewUtils.getColor(
                R.color.scan_day_background_color, getTheme());

        if (alpha == 255) {
            item.actionView.setBackgroundColor(normalColor);
            if (item.enabled) {
                item.iconView
                        .setBackgroundColor(getResources()
                                .getColor(R.color.colorPrimary));
            } else {
                item.iconView.setVisibility(View.INVISIBLE);
            }
        } else {
            item.actionView.setBackgroundColor(normalColor);
            if (item.enabled) {
                item.iconView.setBackgroundColor(normalColor);
            } else {
                item.iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Walks the view tree recursively; only TextViews get the alpha, and leaf views of any other
     * type are left as they are.
     */
    private void setViewTreeAlpha(View button, int alpha) {
        if (button instanceof TextView) {
            com.jalnerel.mobilecare.util.ViewUtil
                    .setTextAlpha((TextView) button, alpha);
        } else if (button instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) button;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setViewTreeAlpha(vg.getChildAt(i), alpha);
            }
        }
    }
}
