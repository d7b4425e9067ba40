/*
 * Any message delivered to this listener, whatever its action, makes the scan activity rebuild its
 * day items.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;

import com.jalnerel.mobilecare.message.MessageListener;

class ScanRefreshListener implements MessageListener {
	final ScanPreferenceActivity activity;

	ScanRefreshListener(ScanPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessageReceived(Intent intent) {
		this.activity.refreshDayItems();
	}
}
