/*
 * Resets Mobile Care on confirm. It restores the activity's default settings, resets the startup
 * state, posts the notification start action on the event bus, and then restarts the activity,
 * passing the same value for both pending-transition arguments.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.storage.StartupSettings;

class MobileCareClearListener implements ButtonCallback {
	final MobileCarePreferenceActivity activity;

	MobileCareClearListener(MobileCarePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.settings.restoreDefaultSetting();
		StartupSettings.getInstance().resetState();
		EventBus.getInstance().sendAction(EventBus.notificationStartAction);
		activity.restartSelf();
		activity.overridePendingTransition(2130968587, 2130968587);
	}
}
