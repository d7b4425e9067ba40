/*
 * Routes event-bus messages for a preference activity: the exit action finishes the activity, and
 * every other intent is passed to handleIntent for the activity to process.
 */
package com.jalnerel.mobilecare.preference;

import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.MessageListener;

class PreferenceMessageListener implements MessageListener {
	final BasePreferenceActivity activity;

	PreferenceMessageListener(BasePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMessageReceived(Intent intent) {
		String action = intent.getAction();
		if (EventBus.exitAction.equals(action)) {
			activity.finish();
		} else {
			activity.handleIntent(intent);
		}
	}
}
