package com.jalnerel.mobilecare.clean.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.notification.model.AppInfo;
import com.jalnerel.mobilecare.clean.notification.model.NotificationInfo;
import com.jalnerel.mobilecare.clean.notification.ui.NotificationCleanActivity;
import com.jalnerel.mobilecare.event.EventBus;

import java.util.List;

/**
 * Decides which notifications the cleaner takes out of the status bar, records each one taken for
 * NotificationService's list, and keeps one notification of its own that tells how many were
 * cleaned and opens NotificationCleanActivity.
 */
public class NotificationCleaner {
    public static final String ACTION_RECORD = "com.jalnerel.mobilecare.event.action_record_notification";
    public static final String EXTRA_RECORD = "key_record";
    private static final String CHANNEL_ID = "notification_clean";
    private static final int SUMMARY_ID = 0x4e43;

    private static NotificationCleaner instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NotificationCleaner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NotificationCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationCleaner(context);
        }
        return instance;
    }

    /** True when the package is among the apps whose notifications the user chose to clean. */
    public boolean shouldIntercept(List<AppInfo> apps, String packageName) {
        if (apps == null || packageName == null) {
            return false;
        }
        for (AppInfo app : apps) {
            if (app.isChecked && packageName.equals(app.pkgName)) {
                return true;
            }
        }
        return false;
    }

    /** Records a cleaned notification in the service's list and updates the summary. */
    public void handleNotification(StatusBarNotification sbn, final Context context) {
        Notification notification = sbn.getNotification();
        Bundle extras = notification.extras;
        NotificationInfo info = new NotificationInfo();
        info.setPkgName(sbn.getPackageName());
        info.setNotifyId(sbn.getId());
        info.setPostTime(sbn.getPostTime());
        info.setContentIntent(notification.contentIntent);
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
            info.setTitle(title == null ? null : title.toString());
            info.setText(text == null ? null : text.toString());
        }
        EventBus.getInstance().post(new Intent(ACTION_RECORD).putExtra(EXTRA_RECORD, info));
        // Queued after the record, so the summary counts it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh(context);
            }
        });
    }

    /** Shows or updates the summary with the number of cleaned notifications. */
    public void refresh(Context context) {
        List<NotificationInfo> list = NotificationService.getNotificationList();
        int count = list == null ? 0 : list.size();
        if (count == 0) {
            cancelAll();
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_clean_title), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(context, NotificationCleanActivity.class);
        open.putExtra(NotificationCleanActivity.EXTRA_FROM_NOTIFICATION, true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification summary = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.notify_clean_title))
                .setContentText(context.getString(R.string.notify_clean_summary, count))
                .setContentIntent(pending)
                .setOngoing(true)
                .build();
        manager.notify(SUMMARY_ID, summary);
    }

    /** Called once the recorded notifications are cleaned: the summary goes away. */
    public void clean() {
        cancelAll();
    }

    /** Takes the summary away, as when the cleaner is switched off. */
    public void cancelAll() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(SUMMARY_ID);
    }
}
