package com.jalnerel.mobilecare.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalnerel.mobilecare.service.WidgetMemoryReleaseService;

/**
 * The memory widget: a bar of the used memory and a button that frees it. WidgetMemoryReleaseService
 * draws it; while the widget is on the home screen an alarm asks the service to check the memory
 * every AUTO_CHECK_INTERVAL_MS.
 */
public class MobileCareLongWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        refresh(context);
        startAutoCheck(context);
    }

    @Override
    public void onDisabled(Context context) {
        // The alarm outlives the process, the fields below do not: the same intent gives the
        // alarm's PendingIntent again, so the alarm is cancelled after a restart too.
        Intent intent = new Intent(context, WidgetMemoryReleaseService.class);
        intent.setAction(WidgetMemoryReleaseService.ACTION_WIDGET_MEM_AUTO_CHECK);
        WidgetMemoryReleaseService.pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WidgetMemoryReleaseService.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        stopAutoCheck();
        super.onDisabled(context);
    }

    /** Has the service redraw the widget with the current memory use. */
    public static void refresh(Context context) {
        Intent intent = new Intent(context, WidgetMemoryReleaseService.class);
        intent.setAction(WidgetMemoryReleaseService.ACTION_WIDGET_MEM_AUTO_CHECK);
        context.startService(intent);
    }

    public static void startAutoCheck(Context context) {
        stopAutoCheck();
        Intent intent = new Intent(context, WidgetMemoryReleaseService.class);
        intent.setAction(WidgetMemoryReleaseService.ACTION_WIDGET_MEM_AUTO_CHECK);
        WidgetMemoryReleaseService.pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        WidgetMemoryReleaseService.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        WidgetMemoryReleaseService.alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + WidgetMemoryReleaseService.AUTO_CHECK_INTERVAL_MS,
                WidgetMemoryReleaseService.AUTO_CHECK_INTERVAL_MS, WidgetMemoryReleaseService.pendingIntent);
    }

    public static void stopAutoCheck() {
        if (WidgetMemoryReleaseService.alarmManager != null && WidgetMemoryReleaseService.pendingIntent != null) {
            WidgetMemoryReleaseService.alarmManager.cancel(WidgetMemoryReleaseService.pendingIntent);
        }
    }
}
