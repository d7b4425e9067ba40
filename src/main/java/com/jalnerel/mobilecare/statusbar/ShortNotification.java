/*
 * Shows a brief notification through BaseNotification: show() posts the text and cancels it at
 * once, and createNotification() sets id, layout and icon before the base setup, with an Intent
 * that names no target.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Intent;

import com.jalnerel.mobilecare.R;

public class ShortNotification extends BaseNotification {
	
	public static void show(String str)
	{
		ShortNotification notification = new ShortNotification();
		notification.updateNotification(str);
		notification.cancel();
	}
	
	@Override
	protected void createNotification() {
		setNotifyId(R.drawable.icon_antiphishing);
		setLayout(R.layout.notification_custon_layout);
		super.createNotification();
		Intent i = new Intent();
		mNotification.makePendingIntent(i);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
	}

}
