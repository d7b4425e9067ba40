package com.jalnerel.mobilecare.preference;

import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;

class PreferenceMessageListener implements IntentListener {
	final BasePreferenceActivity activity;

	PreferenceMessageListener(BasePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEvent(Intent intent) {
		String action = intent.getAction();
		// Comparing from the constant means an intent without an action goes to handleIntent
		// instead of throwing.
		if (EventBus.exitAction.equals(action)) {
			activity.finish();
		} else {
			activity.handleIntent(intent);
		}
	}
}
