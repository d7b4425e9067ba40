/*
 * Shows a download progress bar in an ongoing notification under the id R.drawable.icon_alt. The
 * constructor posts it at once with 0 progress, updateProgress reposts it with new text and
 * progress, and cancel removes it. All three use the same id, so only one such notification exists
 * at a time, and a second instance replaces the first.
 */
package com.jalnerel.mobilecare.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.DeviceUtils;

public class ProgressNotification {
    private Context context;
    private NotificationManager manager;
    private Notification notification;

    public ProgressNotification(Context context, String tickerText, String title) {
        this.context = context;
        manager = (NotificationManager) DeviceUtils.getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification();
        // The flag is set directly rather than through NotificationBuilder, so the notification
        // stays until cancel is called.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        switch (StartupSettings.getInstance().getLaunchCount()) {
            case 0:
                notification.icon = R.drawable.icon;
                break;
            case 2:
                notification.icon = R.drawable.icon_alt;
                break;
            default:
                notification.icon = R.drawable.icon;
                break;
        }

        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        notification.contentView.setTextViewText(R.id.notification_text, title);
        // The maximum is 100, so progress is read as a percent: 40 fills the bar to 40 percent.
        notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
        // The content intent wraps an empty Intent that names no target.
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        notification.tickerText = tickerText;
        manager.notify(R.drawable.icon_alt, notification);
    }

    public void updateProgress(String title, int progress) {
        // New views are built on each update, so the text and progress set before are not kept and
        // must be passed again.
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        notification.contentView.setTextViewText(R.id.notification_text, title);
        notification.contentView.setProgressBar(R.id.progress, 100, progress, false);
        manager.notify(R.drawable.icon_alt, notification);
    }

    public void cancel() {
        manager.cancel(R.drawable.icon_alt);
    }
}
