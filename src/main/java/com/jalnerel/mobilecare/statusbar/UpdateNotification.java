/*
 * Builds a notification that opens WelcomeActivity, in two flavours that differ only in id: one
 * for app updates and one for the virus DB. update() rewrites the content line, while complete()
 * sets title and content together and adds the default sound.
 */
package com.jalnerel.mobilecare.statusbar;

import android.app.Notification;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.WelcomeActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class UpdateNotification {
	private MobileCareNotification mNotification;
	private RemoteViews mView;
	public static UpdateNotification getAppUpdateNotification()
	{
		return new UpdateNotification(R.drawable.icon_apkfiles);
	}
	
	public static UpdateNotification getDBUpdateNotification()
	{
		return new UpdateNotification(R.drawable.icon_brightness_auto);
	}
	
	private UpdateNotification(int iconId)
	{
		mNotification = new MobileCareNotification();
		// The icon resource id doubles as the notification id, so the app and DB notifications
		// keep separate ids.
		mNotification.setNotifyId(iconId);
		mNotification.setCancel(true);
		mView = mNotification.createView(R.layout.notification_custon_layout);
		Intent i = new Intent();
		i.setClass(ApplicationUtil.getAppContext(), WelcomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mNotification.makePendingIntent(i);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
	}
	
	public void update(String text)
	{
		mView.setTextViewText(R.id.view_content, text);
		mNotification.setText(text);
		mNotification.updateNotify();
	}
	
	public void complete(String title, String content)
	{
		mNotification.setText(title);
		// Only complete() asks for DEFAULT_SOUND.
		mNotification.setDefault(Notification.DEFAULT_SOUND);
		mView.setTextViewText(R.id.view_title, title);
		mView.setTextViewText(R.id.view_content, content);
		mNotification.updateNotify();
	}
}
