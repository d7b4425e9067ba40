package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.message.EventBus;

class MobileCareClearListener implements ButtonCallback {
	final MobileCarePreferenceActivity activity;

	MobileCareClearListener(MobileCarePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		// Both stores are reset before the action is sent and the screen restarts, so each sees
		// the reset values.
		activity.mSettingsManager.reset();
		activity.appSettings.reset();
		EventBus.getInstance().sendAction(EventBus.notificationStartAction);
		activity.restartActivity();
		// The same animation is used for enter and exit.
		activity.overridePendingTransition(2130968587, 2130968587);
	}
}
