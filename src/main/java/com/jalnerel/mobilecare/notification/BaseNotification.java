/*
 * Base for single notifications built on one NotificationBuilder. The constructor calls the
 * overridable setupNotification, so subclass overrides run before the subclass's own field
 * initialisers and constructor body. Overrides must set the id and layout and then call
 * super.setupNotification, which applies them. updateText posts under that id, so each call
 * replaces the previous notification.
 */
package com.jalnerel.mobilecare.notification;

import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.StartupSettings;

public class BaseNotification {
    protected NotificationBuilder builder = new NotificationBuilder();
    protected RemoteViews remoteViews;
    private int notificationId;
    private int layoutId;
    @SuppressWarnings("UnusedDeclaration")
    private String text;

    public BaseNotification() {
        setupNotification();
    }

    protected void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    protected void setupNotification() {
        builder.setId(notificationId);
        builder.setOngoing(true);
        remoteViews = builder.createRemoteViews(layoutId);
        switch (StartupSettings.getInstance().getLaunchCount()) {
            case 0:
                builder.setIcon(R.drawable.notification_small_icon);
                break;
            case 2:
                builder.setIcon(R.drawable.scan_result);
                break;
            default:
                builder.setIcon(R.drawable.notification_small_icon);
                break;
        }
    }

    public void updateText(String message) {
        // The views are rebuilt from layoutId on every call, so anything set on the earlier views
        // is not carried over.
        remoteViews = builder.createRemoteViews(layoutId);
        remoteViews.setTextViewText(R.id.notification_text, message);
        text = message;
        builder.setTickerText(message);
        builder.show();
    }
}
