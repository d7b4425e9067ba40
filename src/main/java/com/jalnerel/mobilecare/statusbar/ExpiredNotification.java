/*
 * Notification that opens the payment info screen. Its setup follows the other BaseNotification
 * subclasses, and show() reposts it with the given tip.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PaymentInfoActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class ExpiredNotification extends BaseNotification {
	@Override
	protected void createNotification() {
		// This id differs from the other notifications' ids, so this one can show alongside them.
		setNotifyId(R.drawable.icon_brightness_dark);
		setLayout(R.layout.notification_custon_layout);
		super.createNotification();
		Intent intent = new Intent();
		intent.setClass(ApplicationUtil.getAppContext(),
				PaymentInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// The activity flags let the tap open the screen from outside an activity.
		mNotification.makePendingIntent(intent);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
	}

	public void show(String tip) {
		super.updateNotification(tip);
	}
}
