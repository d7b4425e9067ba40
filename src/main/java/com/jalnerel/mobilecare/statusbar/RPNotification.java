/*
 * Posts and refreshes one status-bar notification that opens AntivirusActivity when tapped. The
 * constructor builds it and its custom view once, update() sets the title and remembers it, tip()
 * shows new text while putting that remembered title back, and cancel() removes it.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AntivirusActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class RPNotification {
	private MobileCareNotification mNotification;
	private RemoteViews mView;
	/**
	 * Static, so the last update() text is shared by every instance and outlives any one
	 * RPNotification.
	 */
	private static String mContent;
	public RPNotification()
	{
		mNotification = new MobileCareNotification();
		mNotification.setNotifyId(R.drawable.ic_settings_phone_idle);
		mNotification.setCancel(true);
		mView = mNotification.createView(R.layout.notification_custon_layout);
		Intent i = new Intent();
		i.setClass(ApplicationUtil.getAppContext(), AntivirusActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mNotification.makePendingIntent(i);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
	}
	
	public void update(String text)
	{
		mNotification.cancel(R.drawable.ic_settings_phone_idle);
		mView.setTextViewText(R.id.view_title, text);
		mContent = text;
		mNotification.setText(text);
		mNotification.updateNotify();
	}
	
	public void tip(String text)
	{
		// Restores the title from the last update() so only the notification text changes;
		// mContent is null until update() has run once.
		mView.setTextViewText(R.id.view_title, mContent);
		mNotification.setText(text);
		mNotification.updateNotify();
	}
	
	public void cancel()
	{
		mNotification.cancel(R.drawable.ic_settings_phone_idle);
	}
}
