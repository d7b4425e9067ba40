/*
 * Sends stored report data and then schedules a repeating wake-up alarm that broadcasts a fixed
 * action every two minutes. onCreate prepares the alarm intent and manager that onHandleIntent
 * later uses.
 */
package com.cmcm.adsdk.report;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.cmcm.utils.Logger;
import com.cmcm.utils.ReportUtils;

public class ReportService extends IntentService {

    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;

    public ReportService() {
        super("ReportService");
    }

    @Override
    public void onCreate() {
        Intent intent = new Intent();
        intent.setAction("com.cmcm.adsdk.ReportLocalDataMonitor_Action");
        if (alarmIntent == null) {
            // The broadcast is immutable, so receivers cannot alter its fixed action.
            alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("ReportService", "in ReportService onHandleIntent...");
        // Local data is reported before cached data on every handled intent.
        ReportUtils.reportLocalData();
        ReportUtils.reportCachedData();
        //设置延迟启动pendingIntent
        long triggerTime = System.currentTimeMillis() + 120000L;
        try {
            // First fires 120000 ms (two minutes) from now, then every two minutes; re-registering
            // the same PendingIntent replaces the earlier alarm rather than adding another.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 120000L, alarmIntent);
        } catch (Exception e) {
            // Failures are only logged, so reports already sent are unaffected.
            Logger.error("ReportService", e.toString());
        }

    }

}
