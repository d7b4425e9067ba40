/*
 * When the anti-theft dialog's cancel button is clicked, the device admin is removed first, and
 * then the activity's toggle is unchecked so it matches that state.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.DeviceAdminUtil;

class AntiTheftCancelListener implements ButtonCallback {
	final AntiTheftPreferenceActivity activity;

	AntiTheftCancelListener(AntiTheftPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		DeviceAdminUtil.removeAdmin();
		activity.toggle.setChecked(false);
	}
}
