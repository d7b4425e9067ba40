/*
 * On confirm, turns the scan-on-install preference off and stores the current time, in
 * milliseconds since the epoch, as the anti-virus manager's last enable time.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class SecurityConfirmListener implements ButtonCallback {
	final SecurityPreferenceActivity activity;

	SecurityConfirmListener(SecurityPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.scanOnInstallPreference.setToggleState(false);
		activity.antiVirusManager.setLastEnableTime(System.currentTimeMillis());
	}
}
