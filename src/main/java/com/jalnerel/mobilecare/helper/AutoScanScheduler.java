/*
 * Schedules, through AlarmManager, the broadcasts that start automatic scans. Weekly scans get one
 * repeating alarm per chosen weekday, and each alarm's PendingIntent uses the weekday number as
 * its request code. scheduleAutoScan first cancels all seven weekday codes, so a new day set
 * replaces the old one. The daily scan uses request code 8, so cancelAutoScan leaves it in place.
 */
package com.jalnerel.mobilecare.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalnerel.mobilecare.receiver.AutoScanReceiver;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;

public class AutoScanScheduler {

    private static final Context context = AppEnv.getContext();

    /**
     * Creates an auto-scan command intent for the given request code.
     */
    public final static PendingIntent buildAutoScanIntent(int requestCode) {
        Intent intent = new Intent(context, AutoScanReceiver.class);
        intent.putExtra("param1", "param2");
        // AlarmManager tells PendingIntents apart by request code and intent, not by extras, so
        // the request code alone separates the weekday alarms; FLAG_UPDATE_CURRENT replaces the
        // extras of an existing match.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Cancel all auto-scan tasks
     */
    public static final AlarmManager cancelAutoScan() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Codes 1 to 7 cover every value parseDays produces from a comma list, since it clamps
        // each entry into that range.
        alarmManager.cancel(buildAutoScanIntent(1));
        alarmManager.cancel(buildAutoScanIntent(2));
        alarmManager.cancel(buildAutoScanIntent(3));
        alarmManager.cancel(buildAutoScanIntent(4));
        alarmManager.cancel(buildAutoScanIntent(5));
        alarmManager.cancel(buildAutoScanIntent(6));
        alarmManager.cancel(buildAutoScanIntent(7));
        Logger.logDebug("cancelAutoScan");
        return alarmManager;
    }

    /**
     * Cancel all existing tasks and reschedule new ones.
     */
    public static void scheduleAutoScan(String weekdays, String time) {
        AlarmManager alarmManager = cancelAutoScan();

        // Reschedule
        int[] days = parseDays(weekdays);
        long[] dateTimes = DateUtils.nextWeekdayTimes(days, time);
        if (dateTimes == null || dateTimes.length == 0)
            return;
        long firstAlarmTime;

        // Each days[i] is paired with dateTimes[i], so nextWeekdayTimes must return at least as
        // many times as there are days.
        for (int i = 0; i < days.length; i++) {
            // Math.abs gives a positive delay between now and the target. ELAPSED_REALTIME_WAKEUP
            // counts from boot, so the delay is added to elapsedRealtime. A target 2 days 3 hours
            // ahead gives 183,600,000 ms.
            firstAlarmTime = Math.abs(System.currentTimeMillis() - dateTimes[i]);
            Logger.logDebug("scheduleAutoScan time:" + firstAlarmTime);
            firstAlarmTime += SystemClock.elapsedRealtime();
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    firstAlarmTime, AlarmManager.INTERVAL_DAY * 7
                    , buildAutoScanIntent(days[i]));
        }

    }

    public static void scheduleDailyScan() {
        // RTC_WAKEUP uses wall-clock time, so the first alarm is now plus one day, and it then
        // repeats daily.
        long firstAlarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        AlarmManager alarmManager = (AlarmManager) DeviceUtils
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AutoScanReceiver.class);
        intent.putExtra("param1", "param3");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                firstAlarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Parse weekday string e.g. "2,3,5".
     */
    public static int[] parseDays(String strDays) {
        int[] days = null;

        // A string with no comma is parsed whole as a single day and is not clamped.
        // Integer.valueOf throws NumberFormatException on input that is not a number.
        if (strDays.trim().indexOf(",") < 0) {

            days = new int[1];
            days[0] = Integer.valueOf(strDays);

        } else {

            String[] daysStrs = strDays.split(",");
            days = new int[daysStrs.length];

            int i = 0;
            for (String dayStr : daysStrs) {
                // Each entry is trimmed and clamped to 1..7, so "2, 9,0" gives [2, 7, 1].
                days[i] = Integer.valueOf(dayStr.trim());
                if (days[i] < 1) {
                    days[i] = 1;
                } else if (days[i] > 7) {
                    days[i] = 7;
                }
                ++i;
            }

        }
        return days;
    }

}
