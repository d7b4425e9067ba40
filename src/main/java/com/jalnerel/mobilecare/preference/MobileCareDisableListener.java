/*
 * On confirm, switches the activity's real-time update preference off and sets the notice-shown
 * flag in the shared StartupSettings instance back to false.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.storage.StartupSettings;

class MobileCareDisableListener implements ButtonCallback {
	final MobileCarePreferenceActivity activity;

	MobileCareDisableListener(MobileCarePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.realtimeUpdatePreference.setToggleState(false);
		StartupSettings.getInstance().setNoticeShown(false);
	}
}
