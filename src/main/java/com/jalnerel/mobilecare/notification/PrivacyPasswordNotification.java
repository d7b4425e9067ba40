/*
 * Posts an auto-cancelling notification that opens the locker screen of PrivacyPasswordActivity.
 * Instances come only from create, which fixes the id. The constructor prepares everything, and
 * update fills in the title and text and posts, replacing the earlier notification under the same
 * id each time.
 */
package com.jalnerel.mobilecare.notification;

import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PrivacyPasswordActivity;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnv;

public class PrivacyPasswordNotification {
    private NotificationBuilder builder = new NotificationBuilder();
    private RemoteViews remoteViews;

    public static PrivacyPasswordNotification create() {
        return new PrivacyPasswordNotification(R.drawable.privacy_password_notification);
    }

    private PrivacyPasswordNotification(int notificationId) {
        builder.setId(notificationId);
        // Any notification already shown under this id is removed before the new one is set up.
        // Creating an instance therefore clears the old notification even if update is never
        // called.
        builder.cancelNotification(notificationId);
        builder.setOngoing(true);
        remoteViews = builder.createRemoteViews(R.layout.base_notification);
        builder.setContentIntent(PrivacyPasswordActivity.intentForLocker(AppEnv.getContext()));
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

    public void update(String contentTitle, String contentText) {
        // Every call reuses the same views and overwrites the title and text.
        remoteViews.setTextViewText(R.id.notification_title, contentTitle);
        remoteViews.setTextViewText(R.id.notification_text, contentText);
        builder.setTickerText(contentText);
        builder.show();
    }
}
