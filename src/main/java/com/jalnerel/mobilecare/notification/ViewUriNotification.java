/*
 * Posts an auto-cancelling notification that opens a given URI in whichever app handles
 * ACTION_VIEW for it. The constructor fixes the id, layout and icon. Each show call sets both
 * texts, builds a new view intent and posts under the same id, replacing the earlier notification.
 */
package com.jalnerel.mobilecare.notification;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.StartupSettings;

public class ViewUriNotification {
    private NotificationBuilder builder = new NotificationBuilder();
    private RemoteViews remoteViews;

    public ViewUriNotification() {
        builder.setId(R.drawable.view_uri);
        builder.setOngoing(true);
        remoteViews = builder.createRemoteViews(R.layout.base_notification);

        switch (StartupSettings.getInstance().getLaunchCount()) {
            case 0:
                builder.setIcon(R.drawable.icon);
                break;
            case 2:
                builder.setIcon(R.drawable.icon_alt);
                break;
            default:
                builder.setIcon(R.drawable.icon);
                break;
        }
    }

    public void show(String tickerText, String title, Uri uri) {
        // The tickerText argument fills the title field and the title argument fills the body. The
        // ticker itself stays empty, as setOngoing left it.
        remoteViews.setTextViewText(R.id.notification_title, tickerText);
        remoteViews.setTextViewText(R.id.notification_text, title);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // addDefaults ORs the sound in, so adding it again on every call changes nothing after the
        // first.
        builder.addDefaults(Notification.DEFAULT_SOUND);
        builder.setContentIntent(intent);
        builder.show();
    }
}
