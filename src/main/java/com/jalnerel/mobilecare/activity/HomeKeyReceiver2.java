/*
 * Listens for the close system dialogs broadcast and, whatever its reason, stops the deep sleep
 * run. It turns the run-server flag off, records that the home key receiver fired, and empties the
 * activity's pending sleep queue.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.storage.DeepSleepPrefs;
import com.jalnerel.mobilecare.util.Logger;

class HomeKeyReceiver2 extends BroadcastReceiver
{
	final TaskDeepSleepActivity activity;
	final String keyReason = "reason";
	final String keyGlobalActions = "globalactions";
	final String keyRecentApps = "recentapps";
	final String keyHomeKey = "homekey";
	
	HomeKeyReceiver2(TaskDeepSleepActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
		{
			// The reason extra is only logged; each close-dialogs broadcast takes the same path.
			String reason = intent.getStringExtra(keyReason);
			Logger.logError("接收home广播："+reason);
			// Creates the preferences object if the activity has none yet, so the two setters
			// below have a target.
			if (activity.sleepSettings == null)
				activity.sleepSettings = new DeepSleepPrefs();
			activity.sleepSettings.setRunServer(false);
			activity.sleepSettings.setHomeKeyReceiverEnabled(true);
			activity.sleepQueue.clear();
		}
	}
}
