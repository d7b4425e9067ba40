/*
 * Stop is cooperative: it only raises the current scanner's cancelled flag, and does nothing when
 * no scan is running.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class StopScanClickListener implements ButtonCallback
{
	final PrivacyLockerActivity activity;

	StopScanClickListener(PrivacyLockerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		if (activity.isScanning) {
			activity.lockerHelper.cancelled = true;
		}
	}
}
