/*
 * Cancellable alerts for privacy records that open the privacy password screen. The two factories
 * give call-log and SMS alerts different notify ids, so each can show on its own. update() sets
 * the content and ticker to the same tip and posts.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PrivacyPasswordActivity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class PrivacyRecordNotification {
	private MobileCareNotification mNotification = new MobileCareNotification();
	private RemoteViews mView;

	/**
	 * Each call makes a new instance; the id ties it to the call-log alert.
	 */
	public static PrivacyRecordNotification getCalllogNotification() {
		return new PrivacyRecordNotification(
				R.drawable.icon_brightness_half);
	}

	public static PrivacyRecordNotification getSMSNotification() {
		return new PrivacyRecordNotification(
				R.drawable.icon_brightness_quarter);
	}

	/**
	 * Cancels any earlier alert with this id before setting up, so a new instance starts fresh.
	 */
	private PrivacyRecordNotification(int notifyId) {
		mNotification.setNotifyId(notifyId);
		mNotification.cancel(notifyId);
		mNotification.setCancel(true);
		mView = mNotification.createView(R.layout.notification_custon_layout);

		// The tap target comes from PrivacyPasswordActivity's own intent factory.
		Intent sms = PrivacyPasswordActivity.intentForLocker(ApplicationUtil
				.getAppContext());
		mNotification.makePendingIntent(sms);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
	}

	public void update(String tip) {
		mView.setTextViewText(R.id.view_content, tip);
		// The same tip is used as both the layout text and the ticker.
		mNotification.setText(tip);
		mNotification.updateNotify();
	}
}
