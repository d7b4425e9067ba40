/*
 * Builds and posts an ongoing notification from one shared layout, in four variants made by the
 * static factories. Each factory passes its own number to the private constructor, which stores it
 * as the builder id and also branches on it to choose the tap intent. selectIcon picks the icon
 * value from the launch count. Nothing is posted until setTexts fills the two text views and calls
 * show, so every factory call must be followed by setTexts.
 */
package com.jalnerel.mobilecare.notification;

import com.jalnerel.mobilecare.R;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalnerel.mobilecare.activity.AntivirusActivity;
import com.jalnerel.mobilecare.activity.WelcomeActivity;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnv;

public class UpdateNotification {

	private RemoteViews views;
	private NotificationBuilder builder = new NotificationBuilder();

	public static UpdateNotification createDefault() {
		return new UpdateNotification(
				2130837866,
				selectIcon());
	}

	public static UpdateNotification createUpdate() {
		return new UpdateNotification(
				2130837867,
				selectIcon());
	}

	public static UpdateNotification createDownloadDone() {
		return new UpdateNotification(
				2130837875,
				selectIcon());
	}

	public static UpdateNotification createDbUpdate() {
		return new UpdateNotification(
				2130837874,
				selectIcon());
	}

	private static int selectIcon() {
		int res = 2130837860;
		// Only launch count 2 selects the alternate value; every other count, including 0 and 1,
		// keeps the default.
		switch (StartupSettings.getInstance().getLaunchCount()) {
		case 2:
			res = 2130837861;
			break;
		}
		return res;
	}

	private UpdateNotification(int id, int icon) {
		builder.setId(id);
		builder.setOngoing(true);
		views = builder.createRemoteViews(2130903181);
		Intent intent = new Intent();
		// The createDbUpdate variant opens AntivirusActivity with a type extra. The
		// createDownloadDone variant only swaps an image and leaves the intent with no target
		// class. All other variants open WelcomeActivity.
		if (id == 2130837874) {
			intent.setClass(AppEnv.getContext(), AntivirusActivity.class);
			intent.putExtra("type", "type_db_update");
		} else if (id == 2130837875) {
			views.setImageViewResource(2131624560, 2130837923);
		} else {
			intent.setClass(AppEnv.getContext(), WelcomeActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		builder.setContentIntent(intent);
		builder.setIcon(icon);
	}

	public void setTexts(String msg, String left) {
		views.setTextViewText(2131624266, msg);
		views.setTextViewText(2131624406, left);
		builder.setTickerText(left);
		builder.show();
	}
}
