/*
 * Tracks charger and battery broadcasts, stores the state in BatteryPrefs, passes levels to
 * ChargeRecorder and posts battery events to MessageCenter. onReceive creates the notifier and
 * prefs lazily and handles power disconnection. For ACTION_BATTERY_CHANGED it first computes the
 * percentage and then dispatches on EXTRA_STATUS to the charging, full or other handler. Each
 * handler reads the level that readBatteryLevel has just stored in batteryLevel and
 * batteryLevelText.
 */
package com.jalnerel.mobilecare.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.helper.ChargeRecorder;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DateTimeUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.message.MessageCenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ChargingReceiver extends BroadcastReceiver {

    /**
     * Key under which the level text travels in MessageCenter parameters.
     */
    public static final String POWER_KEY = "current_power";
    /**
     * Static, so getBatteryLevelText returns the last level computed by any instance; it reads
     * "0%" until the first battery broadcast.
     */
    public static String batteryLevelText = "0%";

    private BatteryPrefs chargeState;

    // The charge notifier is the status bar notification MainNotificationManager keeps (it shows
    // the battery notification while charging); its switch is the status bar icon setting.
    private MobileCareConfig appConfig = MobileCareConfig.getInstance();
    private MainNotificationManager chargeNotifier;

    /**
     * Whole-number percentage from the latest ACTION_BATTERY_CHANGED, read by the status handlers
     * and the low-power check.
     */
    private int batteryLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (chargeNotifier == null) {
            chargeNotifier = MainNotificationManager.getInstance(AppContext.getContext());
        }
        if (chargeState == null) {
            chargeState = new BatteryPrefs();
        }
        String action = intent.getAction();
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            onPowerDisconnected();
        }
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Has to run before the status dispatch, because every handler reads the values it
            // sets.
            batteryLevelText = readBatteryLevel(intent);
            // A missing status (-1) falls through to onBatteryUpdate.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                onChargingPlugged(intent);
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                onChargeComplete();
            } else {
                onBatteryUpdate(intent);
            }
        }
    }

    private void onPowerDisconnected() {
        // When the icon setting is on, the show-notification flag is switched back on if it was
        // off, and the notification is refreshed in either case.
        chargeState.setBatteryCharging(false);
        if (appConfig.isIconShowInStatusbar()) {
            if (chargeState.isBatteryShowNotification()) {
                chargeNotifier.refresh(true);
            } else {
                chargeState.setBatteryShowNotification(true);
                chargeNotifier.refresh(true);
            }
        }
    }

    private void onChargingPlugged(Intent intent) {
        chargeState.setBatteryCharging(true);
        chargeState.setBatteryPowerPercent(batteryLevelText);
        int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // ChargeRecorder gets the raw plug type, which is -1 when the extra is missing, together
        // with the current level.
        ChargeRecorder.getInstance().onChargeStateChanged(plugType, batteryLevel);
        if (plugType == BatteryManager.BATTERY_PLUGGED_AC) {
            Logger.info("AC Plugged");
            chargeState.setChargingPlugged(true);
        }
        else{
            // Anything other than AC is treated as USB.
            Logger.info("USB Plugged");
            chargeState.setChargingPlugged(false);
        }
        if (appConfig.isIconShowInStatusbar()) {
            chargeNotifier.refresh(true);
        }
    }

    private void onChargeComplete() {
        // A full battery is stored as not charging, and a battery-full event with the level text
        // is posted.
        chargeState.setBatteryCharging(false);
        chargeState.setBatteryPowerPercent(batteryLevelText);
        ChargeRecorder.getInstance().onBatteryLevelChanged(batteryLevel);
        MessageCenter.getInstance().sendWithParam(MessageCenter.MSG_BATTERY_FULL, POWER_KEY, batteryLevelText);
        if (appConfig.isIconShowInStatusbar()) {
            chargeNotifier.refresh(true);
        }
    }

    private void onBatteryUpdate(Intent intent) {
        chargeState.setBatteryCharging(false);
        chargeState.setBatteryPowerPercent(batteryLevelText);
        ChargeRecorder.getInstance().onBatteryLevelChanged(batteryLevel);
        MessageCenter messageCenter = MessageCenter.getInstance();

        messageCenter.sendWithParam(MessageCenter.MSG_BATTERY_CHANGED, POWER_KEY, batteryLevelText);

        // Posts a low-battery event only when shouldSendLowPowerAlert allows it.
        if (shouldSendLowPowerAlert()) {
            messageCenter.sendWithParam(MessageCenter.MSG_BATTERY_LOW, POWER_KEY, batteryLevelText);
        }
        try {
            // The refresh also needs the show-notification flag, and any exception it throws is
            // dropped.
            if (appConfig.isIconShowInStatusbar() && chargeState.isBatteryShowNotification()) {
                chargeNotifier.refresh(true);
            }
        } catch (Exception e) {
        }
    }

    private String readBatteryLevel(Intent intent) {
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", -1);
        // Integer division truncates: level 45 with scale 50 gives 90 ("90%"), and level 1 with
        // scale 3 gives 33.
        batteryLevel = (level * 100) / scale;
        return String.valueOf(batteryLevel) + "%";
    }

    public static String getBatteryLevelText() {
        return batteryLevelText;
    }

    /**
     * Created on first use and then reused to parse the current time string.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Low power alert is sent at most once a day while the level is at or below the threshold.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean shouldSendLowPowerAlert() {
        boolean shouldSendMessage = false;
        if (chargeState.isBatteryLowSetting()) {
            int threshold = chargeState.getPowerLowSetValue();
            // An unset or non-positive threshold falls back to 20 percent.
            if (threshold <= 0) {
                threshold = 20;
            }
            if (batteryLevel <= threshold) {
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                String now = DateTimeUtil.getCurrentTime();
                try {
                    // The current time goes through a string and back to milliseconds, so it has
                    // one-second resolution; a ParseException is logged and no alert is sent.
                    long nowMillis = dateFormat.parse(now).getTime();
                    long lastAlertTime = chargeState.getPowerLowTime();
                    // Needs at least 24 hours since the stored alert time; e.g. after an alert at
                    // 08:00, a low reading at 07:59 the next day is skipped, while one at 08:00
                    // sends the alert and stores the new time.
                    if (nowMillis - lastAlertTime > 0
                            && (nowMillis - lastAlertTime) >= 24 * 60 * 60 * 1000) {
                        shouldSendMessage = true;
                        chargeState.setPowerLowTime(nowMillis);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return shouldSendMessage;
    }
}
