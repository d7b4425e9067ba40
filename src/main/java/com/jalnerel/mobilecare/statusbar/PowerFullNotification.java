/*
 * Full-charge alert that opens the battery screen and plays the default sound. MainNotification
 * creates it once per charge when the battery reaches full, and show() posts it with the tip text.
 */
package com.jalnerel.mobilecare.statusbar;

import android.app.Notification;
import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryMainActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class PowerFullNotification extends BaseNotification {
	@Override
	protected void createNotification() {
		// This id is separate from the main notification's id, so the alert does not replace the
		// ongoing battery readout.
		setNotifyId(R.drawable.icon_brightness_threequarters);
		setLayout(R.layout.notification_custon_layout);
		super.createNotification();
		Intent intent = new Intent();
		intent.setClass(ApplicationUtil.getAppContext(),
				BatteryMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		mNotification.makePendingIntent(intent);
		// The sound sets it apart from the silent main notification.
		mNotification.setDefault(Notification.DEFAULT_SOUND);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
	}

	public void show(String mTip) {
		super.updateNotification(mTip);
	}
}
