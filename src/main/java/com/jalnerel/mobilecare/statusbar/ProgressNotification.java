/*
 * Ongoing progress notification posted straight through NotificationManager. The constructor posts
 * it at 0 of 100 with the given ticker and text. updateProgress() changes the same Notification
 * object and reposts it, and cancel() removes it. All three use one fixed id.
 */
package com.jalnerel.mobilecare.statusbar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;

public class ProgressNotification {
	private NotificationManager mNotificationManager;
	private Notification mNotify;

	public ProgressNotification(Context context, String tip, String text) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotify = new Notification();
		// The ongoing flag means the user cannot swipe it away; cancel() is how it is removed.
		mNotify.flags = Notification.FLAG_ONGOING_EVENT;
		mNotify.icon = R.drawable.ic_reminder_bar;
		mNotify.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notifition_progress_layout);
		mNotify.contentView.setTextViewText(R.id.view_content, text);
		// The bar maximum is 100, so progress is a percentage: 45 fills 45 of 100.
		mNotify.contentView.setProgressBar(R.id.content_view_progress, 100, 0,
				false);
		// An empty Intent wrapped as an immutable pending intent, so the content intent is present
		// even though tapping opens nothing specific.
		mNotify.contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(), PendingIntent.FLAG_IMMUTABLE);
		mNotify.tickerText = tip;

		// Posting here makes the notification visible as soon as the object is constructed.
		mNotificationManager.notify(R.drawable.icon_brightness_full, mNotify);
	}

	/**
	 * Progress should stay within 0 to 100 to match the maximum set in the constructor.
	 */
	public void updateProgress(String text, int progress) {
		mNotify.contentView.setTextViewText(R.id.view_content, text);
		mNotify.contentView.setProgressBar(R.id.content_view_progress, 100,
				progress, false);
		mNotificationManager.notify(R.drawable.icon_brightness_full, mNotify);
	}

	public void cancel() {
		// Must use the same id as notify() to remove this notification.
		mNotificationManager.cancel(R.drawable.icon_brightness_full);
	}
}
