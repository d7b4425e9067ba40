/*
 * Receives the broadcast sent when the download-failure notification is tapped, and opens the app
 * details screen.
 */
package com.jalnerel.mobilecare.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.util.AppDetailsIntents;

class DownloadFailReceiver extends BroadcastReceiver {
    final AppDownloadFailNotification owner;

    DownloadFailReceiver(AppDownloadFailNotification appDownloadFailNotification) {
        this.owner = appDownloadFailNotification;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The owner's context, set in its constructor, is used rather than the one passed to
        // onReceive.
        AppDetailsIntents.openAppDetails(owner.context);
    }
}
