/*
 * Reads the battery mode in the background and, on the UI thread, applies it and records that a
 * mode was applied. It then broadcasts a mode-change action carrying the add time and brightness,
 * and restarts the main notification. A null mode changes nothing.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.BatteryModeManager;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

class BatteryModeLoadTask extends BackgroundTask<Void, Integer, BatteryMode> {

	final BatteryMainActivity activity;
	
	BatteryModeLoadTask(BatteryMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected BatteryMode doInBackground(Void... params) {
		// Mode 0 is requested from the battery mode manager.
		return BatteryModeManager.getInstance().getMode(0);
	}

	@Override
	protected void onPostExecute(BatteryMode result) {
		if (result != null) {
			activity.batteryHelper.applyMode(result);
			activity.batterySettings.setApplyMode(true);
			int brightPercent = result.getBrightPercentage();
			int brightness;
			// The percentage is scaled to a 0–255 brightness with integer division: 50% gives 50 *
			// 255 / 100 = 127. A value of -1 is passed on unchanged.
			if (brightPercent != -1) {
				brightness = brightPercent * 255 / 100;
			} else {
				brightness = brightPercent;
			}
			
			// Both extras are sent as strings.
			Map<String, String> map = new HashMap<String, String>();
			map.put("addTime", String.valueOf(new BatteryPrefs().getAddTime()));
			map.put("brightValue", String.valueOf(brightness));
			EventBus.getInstance().sendActionWithExtras(EventBus.modeChangedAction, map);
			map.clear();
			
			/** 更新通知栏 **/
			MainNotificationManager mainNotifyManager = 
		    		MainNotificationManager.getInstance(AppEnv.getContext());
		    // The notification is restarted so it reflects the new mode.
		    mainNotifyManager.start();
		}
	}
	
}
