package com.jalnerel.mobilecare.preference;

import android.content.Intent;

import com.jalnerel.mobilecare.message.IntentListener;

class ScanRefreshListener implements IntentListener {
	final ScanPreferenceActivity activity;

	ScanRefreshListener(ScanPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Intent intent) {
		// Every received intent refreshes the day selection; its action is not checked.
		this.activity.refreshDaySelection();
	}
}
