/*
 * Refreshes the memory size of each shared scan item, then loads battery usage and posts message
 * 7, carrying the item list, to the activity's handler.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Debug;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.BatteryStats;

class MemoryUsageLoader implements Runnable
{
	final TaskDeepSleepActivity activity;

	MemoryUsageLoader(TaskDeepSleepActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		for (int i = TaskDeepSleepActivity.scanItems.size() - 1; i >= 0; i--)
		{
			ScanItem item = TaskDeepSleepActivity.scanItems.get(i);
			int[] pids = item.getPids();
			// Sums total PSS over every process id of one item, so an app with several processes
			// reports their combined footprint.
			Debug.MemoryInfo[] mi = activity.activityManager.getProcessMemoryInfo(pids);
			long pssTotal = 0;
			for (Debug.MemoryInfo infos : mi)
			{
				pssTotal += infos.getTotalPss();
			}
			// PSS is reported in kilobytes
			item.setSize(pssTotal * 1024);
		}
		activity.batteryStats = new BatteryStats().getUsageList();
		if (activity.mHandler != null && TaskDeepSleepActivity.scanItems != null)
		{
			activity.mHandler.sendMessage(activity.mHandler.obtainMessage(7, TaskDeepSleepActivity.scanItems));
		}
	}
	
}
