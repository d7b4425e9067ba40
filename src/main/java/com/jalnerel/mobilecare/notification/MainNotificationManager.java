/*
 * Keeps one process-wide notification under the id R.drawable.logo and switches it between a
 * cleaning summary and a battery status view. refresh picks the view: while charging, or when the
 * battery-notify setting is on, it shows the battery view, and otherwise the summary. start
 * registers a battery receiver and event-bus listeners once the launch guide has been shown, and
 * onEvent rebuilds the notification when those events arrive. Both show methods replace the shared
 * builder and remoteViews. The battery path stores currentLevel, which BatteryIconPicker then
 * reads.
 */
package com.jalnerel.mobilecare.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryMainActivity;
import com.jalnerel.mobilecare.activity.MainActivity;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.helper.BatteryEstimator;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.receiver.ChargingReceiver;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.LanguageManager;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SizeFormatter;

public class MainNotificationManager implements IntentListener {

    private static MainNotificationManager instance;
    private static final Object lock = new Object();

    private Context context;
    private StartupSettings settings;
    private BatteryPrefs batteryInfo;
    /**
     * Package-private so BatteryIconPicker can parse currentLevel with it.
     */
    BatteryEstimator timeEstimator;
    private BatteryIconPicker iconSelector;

    private NotificationBuilder builder = new NotificationBuilder();
    private RemoteViews remoteViews;
    private boolean registered = false;
    private ChargingReceiver chargingReceiver;
    private Intent mainIntent;
    private Intent batteryIntent;

    /**
     * Set whenever the device charges below full and cleared once the full-battery reminder is
     * posted, so the reminder fires only once per climb to full.
     */
    private boolean fullNotified = false;
    /**
     * Compared with contains, so any level string holding "100" counts as full.
     */
    private final String fullLevel = "100";
    String currentLevel;

    private MainNotificationManager() { }

    private MainNotificationManager(Context context) {
        this.context = context;
        Logger.logInfo("main notification create");
        initComponents();
    }

    /**
     * Only the first caller's context is stored, and contexts passed later are ignored.
     */
    public static MainNotificationManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MainNotificationManager(context);
                }
            }
        }

        return instance;
    }

    private void initComponents() {
        settings = StartupSettings.getInstance();
        batteryInfo = new BatteryPrefs();

        timeEstimator = new BatteryEstimator();
        iconSelector = new BatteryIconPicker(this);
    }

    public void showMainNotification(boolean force) {
        // A fresh builder per call keeps the icon, ticker and intent of the battery view out of
        // the summary view.
        builder = new NotificationBuilder();

        builder.setId(R.drawable.logo);
        // In NotificationBuilder, false sets FLAG_ONGOING_EVENT, so this notification stays as an
        // ongoing event.
        builder.setOngoing(false);

        mainIntent = new Intent();
        mainIntent.setClass(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        builder.setContentIntent(mainIntent);

        remoteViews = builder.createRemoteViews(R.layout.main_notification);

        builder.setTickerText("");

        switch (StartupSettings.getInstance().getLaunchCount()) {
            case 0:
                builder.setIcon(R.drawable.icon);
                break;
            case 2:
                builder.setIcon(R.drawable.icon_alt);
                break;
            default:
                builder.setIcon(R.drawable.icon);
                break;
        }

        remoteViews.setTextViewText(R.id.notification_title, localize("main_notify_title"));

        ScanPrefs scanPrefs = new ScanPrefs();
        long totalSizeCache = scanPrefs.getRepairTotalSize();
        // The cache holds the day it was recorded at index 0 and the size at index 1. A size
        // recorded on any earlier day counts as 0.
        long[] cache = scanPrefs.getRepairTodaySize();

        long todaySize = 0;
        long currentDate = DateUtils.truncateToDay(System.currentTimeMillis());
        if (cache != null && cache[0] == currentDate) {
            todaySize = cache[1];
        }
        String todayText = SizeFormatter.formatSizeWithPrecision(todaySize, 0);
        // A single-digit integer part, say 5 rather than 512, is reformatted with two decimals so
        // small sizes keep some precision.
        if (SizeFormatter.formatSizeParts(todaySize, 0)[0].length() == 1) {
            todayText = SizeFormatter.formatSizeWithPrecision(todaySize, 2);
        }

        String totalText = SizeFormatter.formatSizeWithPrecision(totalSizeCache, 0);
        if (SizeFormatter.formatSizeParts(totalSizeCache, 0)[0].length() == 1) {
            totalText = SizeFormatter.formatSizeWithPrecision(totalSizeCache, 2);
        }

        remoteViews.setTextViewText(R.id.notification_text, localizeFormat("main_notify_content", todayText, totalText));

        // Without force the notification is only built here, and nothing new is posted.
        if (force) {
            builder.show();
        }
    }

    private String buildFullText() {
        String value;

        // Example: fullNotified is true from an earlier pass at 98%. A level holding "100" then
        // posts the BatteryNotification, if reminders are on, and clears the flag, so later calls
        // at 100 post nothing more.
        if (currentLevel.contains(fullLevel)) {
            if (fullNotified) {
                BatteryPrefs batteryInfo = new BatteryPrefs();
                if (batteryInfo.isBatteryReminderEnabled()) {
                    new BatteryNotification().showBatteryText(localize("battery_power_full"));
                    fullNotified = false;
                }
            }
            builder.setIcon(R.drawable.batter_100);
            value = localize("battery_power_full");
        } else {
            fullNotified = true;
            // Below full, the icon shows discharge and the text appends the estimated time to
            // full.
            builder.setIcon(R.drawable.notification_discharge);
            value = localize("battery_doctor_to_full") + timeEstimator.getEstimateText();
        }

        return value;
    }

    private String buildExpectedText() {
        // pickIcon reads currentLevel, so this must run after showBatteryNotification has stored
        // it.
        builder.setIcon(iconSelector.pickIcon());
        // The minutes left come from the estimator, given the stored add time, and are then
        // formatted for display.
        int remainMinute = timeEstimator.calcTimeEstimate(batteryInfo.getAddTime());

        String remainTime = timeEstimator.formatMinutes(remainMinute);
        return localize("battery_doctor_expected") + remainTime;
    }

    public void showBatteryNotification(boolean force) {
        builder = new NotificationBuilder();

        builder.setId(R.drawable.logo);
        builder.setOngoing(false);

        batteryIntent = new Intent(context, BatteryMainActivity.class);
        batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        builder.setContentIntent(batteryIntent);
        remoteViews = builder.createRemoteViews(R.layout.battery_notification);

        String text;

        currentLevel = batteryInfo.getBatteryPowerPercent();

        // An empty or missing level returns before anything is posted, leaving the visible
        // notification as it was.
        if ("".equals(currentLevel) || currentLevel == null) {
            return;
        }

        timeEstimator.parsePercent(currentLevel);
        // While discharging the text shows the time left. While charging it shows either full or
        // the time to full.
        if (!batteryInfo.isBatteryCharging()) {
            text = buildExpectedText();
        } else {

            text = buildFullText();
        }

        // register sets the show flag, so the ticker appears only on the first battery post after
        // registering and is then switched off.
        if (batteryInfo.isBatteryShowNotification()) {
            builder.setTickerText(text);
            batteryInfo.setBatteryShowNotification(false);
        }

        remoteViews.setTextViewText(R.id.notification_text, text);
        // The raw level string is shown as it is in the time field.
        remoteViews.setTextViewText(R.id.notification_time, currentLevel);

        if (force) {
            builder.show();
        }
    }

    public void refresh(boolean force) {

        // The charging state comes from the stored BatteryPrefs. While charging, the battery view
        // is chosen whatever the notify setting says.
        if (batteryInfo.isBatteryCharging()) {
            showBatteryNotification(force);
        } else {

            BatteryPrefs batteryInfo = new BatteryPrefs();

            if (batteryInfo.isBatteryNotifyEnabled()) {
                showBatteryNotification(force);
            } else {
                showMainNotification(force);
            }

        }

    }

    public void start() {

        // Until the launch guide has been shown nothing is posted, and the logo notification is
        // cancelled.
        if (settings.isLaunchGuideShown()) {
            register();
            registered = true;
            refresh(true);
        } else {
            stopListening();
        }
    }

    public void register() {
        // The flag keeps a second call from registering the receiver and listeners twice.
        if (!registered) {
            registered = true;
            // Arms the one-time ticker for the next battery post.
            batteryInfo.setBatteryShowNotification(true);

            chargingReceiver = new ChargingReceiver();
            IntentFilter chargingFilter = new IntentFilter();
            // ChargingReceiver gets both battery-level changes and power disconnection.
            chargingFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            chargingFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            context.registerReceiver(chargingReceiver, chargingFilter);

            EventBus.getInstance().addListener(EventBus.notificationStartAction, this);
            EventBus.getInstance().addListener(EventBus.restoreCompletedAction, this);
            EventBus.getInstance().addListener(EventBus.languageChangeAction, this);
            EventBus.getInstance().addListener(EventBus.scanCleanFinishedAction, this);
        }
    }

    public void unregister() {
        if (registered) {
            batteryInfo.setBatteryShowNotification(false);

            registered = false;
            // Clearing the charging flag makes the next refresh choose by the notify setting
            // instead of forcing the battery view.
            batteryInfo.setBatteryCharging(false);

            EventBus.getInstance().removeListener(EventBus.notificationStartAction, this);
            EventBus.getInstance().removeListener(EventBus.restoreCompletedAction, this);

            // This is reached only while registered, so the receiver removed here is the one added
            // in register.
            context.unregisterReceiver(chargingReceiver);

            EventBus.getInstance().removeListener(EventBus.languageChangeAction, this);
            EventBus.getInstance().removeListener(EventBus.scanCleanFinishedAction, this);
        }
    }

    /**
     * Unlike unregister, this leaves the battery receiver, the other two listeners and the
     * registered flag as they are. It only drops two listeners and cancels the logo notification.
     */
    public void stopListening() {
        EventBus.getInstance().removeListener(EventBus.languageChangeAction, this);
        EventBus.getInstance().removeListener(EventBus.scanCleanFinishedAction, this);

        builder.cancelNotification(R.drawable.logo);
    }

    @Override
    public void onEvent(Intent intent) {
        String action = intent.getAction();

        // restoreCompletedAction is subscribed to, but it matches none of the branches below, so
        // it changes nothing.
        if (action.equals(EventBus.notificationStartAction)) {

            if (settings.isLaunchGuideShown()) {
                BatteryPrefs batteryInfo = new BatteryPrefs();

                // Unlike refresh, this branch ignores the charging state and goes only by the
                // notify setting.
                if (batteryInfo.isBatteryNotifyEnabled()) {
                    showBatteryNotification(true);
                } else {
                    showMainNotification(true);
                }
            }

        } else if (action.equals(EventBus.languageChangeAction)) {

            if (settings.isLaunchGuideShown()) {
                refresh(true);
            }
        } else if (action.equals(EventBus.scanCleanFinishedAction)) {
            if (settings.isLaunchGuideShown()) {

                BatteryPrefs batteryPrefs = new BatteryPrefs();
                // After a scan clean the summary is rebuilt only when the battery view is not the
                // chosen one.
                if (!batteryPrefs.isBatteryNotifyEnabled()) {
                    showMainNotification(true);
                }
            }
        }
    }

    private String localize(String key) {
        // Loads the language strings first if they are not loaded yet, so an early lookup still
        // finds its text.
        if (!StringResources.getInstance().isLoaded()) {
            LanguageManager.refreshLanguage();
        }

        return StringResources.getString(key);
    }

    protected String localizeFormat(String key, Object... objects) {
        String message = localize(key);
        return String.format(message, objects);
    }

}
