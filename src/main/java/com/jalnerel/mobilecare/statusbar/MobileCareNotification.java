/*
 * Wraps one status-bar notification. The constructor fetches the NotificationManager, registers a
 * low-importance channel named after the app label on Android O and later, and builds an empty
 * Notification. The setters then fill that notification field by field: id, flags, icon, ticker
 * text, defaults, sound, an optional RemoteViews layout and a tap intent. Nothing appears until
 * updateNotify posts it, and any change made afterwards shows only after another updateNotify.
 */
package com.jalnerel.mobilecare.statusbar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.util.ApplicationUtil;

public class MobileCareNotification {
	NotificationManager mNotificationManager = null;
	Notification mNotify = null;
	Intent mIntent = null;

	PendingIntent mPendingIntent = null;
	RemoteViews mView;

	private int mNotifyId;

	private static final String CHANNEL_ID = "mobilecare";

	/**
	 * Field initialisers run before the constructor body, so mContext is already set when the
	 * constructor uses it.
	 */
	Context mContext = ApplicationUtil.getAppContext();

	public MobileCareNotification() {
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()),
					NotificationManager.IMPORTANCE_LOW));
			// From Android O on, a notification must name a channel, so it is built with the
			// channel id instead of the bare constructor.
			mNotify = new Notification.Builder(mContext, CHANNEL_ID).build();
		} else {
			mNotify = new Notification();
		}
	}

	public void setNotifyId(int id) {
		this.mNotifyId = id;
	}

	public void setCancel(boolean isCancel) {
		if (isCancel) {
			// Plain assignment replaces all flags, so only one of auto-cancel or ongoing is ever
			// set; the ticker text is also cleared below, so call setText after setCancel.
			mNotify.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			mNotify.flags = Notification.FLAG_ONGOING_EVENT;
		}

		mNotify.tickerText = "";
	}

	public void setIcon(int resourceId) {
		mNotify.icon = resourceId;
	}

	public void setText(String text) {
		mNotify.tickerText = text;
	}

	public void setText(int id) {
		mNotify.tickerText = mContext.getString(id);
	}

	public void setDefault(int defaultValue) {
		// Defaults are OR-ed in, so repeated calls add up, unlike setCancel, which overwrites.
		mNotify.defaults |= defaultValue;
	}

	public void setSound(Uri sound) {
		mNotify.sound = sound;
	}

	public RemoteViews createView(int resourceId) {
		mView = new RemoteViews(mContext.getPackageName(), resourceId);
		// Edits to the returned RemoteViews reach the shade only on the next updateNotify.
		mNotify.contentView = mView;
		return mView;
	}

	public void makePendingIntent(Intent intent) {
		this.mIntent = intent;
		// Android 12 and later want the mutability stated; nothing fills this intent in.
		mPendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mNotify.contentIntent = mPendingIntent;
	}

	public void updateNotify() {
		// Posting again with the same id replaces the shown notification rather than adding a
		// second one.
		mNotificationManager.notify(this.mNotifyId, this.mNotify);
	}

	/**
	 * Takes its own id rather than mNotifyId, so the caller must pass the id that was posted.
	 */
	public void cancel(int id) {
		mNotificationManager.cancel(id);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
