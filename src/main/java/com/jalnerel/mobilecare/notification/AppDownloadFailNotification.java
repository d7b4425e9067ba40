/*
 * Shows a download-failure notification whose tap sends a private broadcast. A
 * DownloadFailReceiver catches that broadcast and opens the app details screen. The base
 * constructor runs setupNotification, which sets the id and layout, before this constructor's body
 * runs. The body then fills the tip text, registers the receiver and attaches the broadcast
 * PendingIntent.
 */
package com.jalnerel.mobilecare.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;

public class AppDownloadFailNotification extends BaseNotification {
    Context context;
    /**
     * The action string is the class name, so the filter and the broadcast intent below match
     * exactly.
     */
    private final String receiverAction = AppDownloadFailNotification.class.getName();
    public AppDownloadFailNotification(Context context) {
        this.context = context;
        builder.notification.contentView.setTextViewText(R.id.download_fail_tip, localize("app_doanload_failed_tip"));
        DownloadFailReceiver downloadFailReceiver = new DownloadFailReceiver(this);
        IntentFilter intentFilter = new IntentFilter(receiverAction);
        context.registerReceiver(downloadFailReceiver, intentFilter);

        Intent intent = new Intent(receiverAction);
        builder.notification.contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void setupNotification() {
        setNotificationId(R.drawable.pop_up);
        setLayoutId(R.layout.update_fail_notification);
        super.setupNotification();
    }

    public void showUpdateFailed() {
        super.updateText(localize("notification_apk_update_fail"));
    }

    private String localize(String tag) {
        return StringResources.getString(tag);
    }
}
