package com.jalnerel.mobilecare.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DeviceUtils;

/**
 * Wraps one Notification that each setter mutates. show() posts it under the id given to setId,
 * replacing any notification already posted with that id.
 */
public class NotificationBuilder {
    NotificationManager manager = null;
    Notification notification = null;
    PendingIntent pendingIntent = null;
    Intent intent = null;
    Context context = null;
    private int notificationId;
    RemoteViews remoteViews;

    public NotificationBuilder() {
        context = AppEnv.getContext();
        manager = (NotificationManager) DeviceUtils.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
    }

    public void setId(int id) {
        notificationId = id;
    }

    // true makes the notification cancel itself when tapped; false keeps it as an ongoing event
    public void setOngoing(boolean ongoing) {
        // Assigns flags instead of OR-ing them and clears the ticker, so call this before
        // setTickerText.
        if (ongoing) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        notification.tickerText = "";
    }

    public void setIcon(int iconId) {
        notification.icon = iconId;
    }

    public void setTickerText(String tickerText) {
        notification.tickerText = tickerText;
    }

    public void addDefaults(int defaults) {
        notification.defaults |= defaults;
    }

    public RemoteViews createRemoteViews(int layoutId) {
        remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        notification.contentView = remoteViews;
        return remoteViews;
    }

    public void setContentIntent(Intent intent) {
        this.intent = intent;
        // Every intent uses request code 0. Intents that differ only in extras share one
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras for every holder.
        // Android 12 and later want the mutability stated; nothing fills this intent in.
        pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingIntent;
    }

    public void show() {
        manager.notify(notificationId, notification);
    }

    public void cancelNotification(int id) {
        manager.cancel(id);
    }
}
