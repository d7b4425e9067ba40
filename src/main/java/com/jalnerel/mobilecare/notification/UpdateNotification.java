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
				R.drawable.common_plus_signin_btn_icon_dark_focused,
				selectIcon());
	}

	public static UpdateNotification createUpdate() {
		return new UpdateNotification(
				R.drawable.common_plus_signin_btn_icon_dark_normal,
				selectIcon());
	}

	public static UpdateNotification createDownloadDone() {
		return new UpdateNotification(
				R.drawable.common_plus_signin_btn_text_dark_disabled,
				selectIcon());
	}

	public static UpdateNotification createDbUpdate() {
		return new UpdateNotification(
				R.drawable.common_plus_signin_btn_text_dark,
				selectIcon());
	}

	private static int selectIcon() {
		int res = R.drawable.common_google_signin_btn_text_light_normal;
		switch (StartupSettings.getInstance().getLaunchCount()) {
		case 2:
			res = R.drawable.common_google_signin_btn_text_light_pressed;
			break;
		}
		return res;
	}

	private UpdateNotification(int id, int icon) {
		builder.setId(id);
		builder.setOngoing(true);
		views = builder.createRemoteViews(R.layout.main_notification_layout);
		Intent intent = new Intent();
		if (id == R.drawable.common_plus_signin_btn_text_dark) {
			intent.setClass(AppEnv.getContext(), AntivirusActivity.class);
			intent.putExtra("type", "type_db_update");
		} else if (id == R.drawable.common_plus_signin_btn_text_dark_disabled) {
			views.setImageViewResource(2131624560, R.drawable.ic_antiphishing_on);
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
