/*
 * Resets scanCount before creating the scanner so ScanProgressListener counts from zero, and
 * replaces lockerHelper so StopScanClickListener cancels the scanner started here.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.PrivacyFileScanner;

/**
 * Starts a new privacy scan.
 */
class ScanStartClickListener implements ButtonCallback
{
	final PrivacyLockerActivity activity;

	ScanStartClickListener(PrivacyLockerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.scanCount = 0;
		activity.lockerHelper = new PrivacyFileScanner(activity.passwordInfo, activity.callback);
		activity.lockerHelper.start();
	}
}
