/*
 * Notification for an automatic scan result that opens the scan log detail screen. When a recent
 * scan log exists, it passes the log's path and date to that screen. show() reposts the
 * notification with a new tip through the base class.
 */
package com.jalnerel.mobilecare.statusbar;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ScanLogDetailActivity;
import com.jalnerel.mobilecare.helper.ScanLogHelper;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;

import java.io.File;

public class AutoScanNotification extends BaseNotification {
	@Override
	protected void createNotification() {
		// The id and layout are set before the superclass call, and mNotification is used only
		// after it.
		setNotifyId(R.drawable.ic_video);
		setLayout(R.layout.notification_custon_layout);
		super.createNotification();
		Intent intent = new Intent(ApplicationUtil.getAppContext(),
				ScanLogDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no log is found, the activity opens without the two extras.
		File file = new ScanLogHelper().getLastLog(3);
		if (file != null) {
			intent.putExtra("param1", file.getPath());
			// A date-only format, so the time of day is dropped from the file's last-modified
			// time.
			String title = DateUtil.formatDate(file.lastModified(), "yyyy-MM-dd");
			intent.putExtra("param2", title);
		}
		mNotification.makePendingIntent(intent);
		mNotification.setIcon(R.drawable.ic_reminder_bar);
	}

	public void show(String mTip) {
		super.updateNotification(mTip);
	}

}
