/*
 * Watches system dialog close broadcasts and calls onHomeKeyPressed when the reason extra says the
 * home key was pressed. The recent-apps reason and all other reasons cause no action, and nothing
 * is done once the activity is finishing.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeKeyReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	final String reasonKey = "reason";
	final String homeKeyValue = "homekey";
	final String recentAppsValue = "recentapps";

	HomeKeyReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.isFinishing()) {
			return;
		}
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			String reason = intent.getStringExtra(reasonKey);
			// The constant is compared against the extra, so a missing reason (null) simply
			// matches nothing.
			if (homeKeyValue.equals(reason)) {
				activity.onHomeKeyPressed();
			} else if (recentAppsValue.equals(reason)) {

			}
		}
	}
}
