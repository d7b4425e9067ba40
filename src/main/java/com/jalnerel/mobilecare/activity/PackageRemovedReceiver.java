/*
 * Keeps the deep sleep app list in step with uninstalls. On a package removed broadcast it drops
 * the matching AppInfo, resets the section groups and refreshes the adapter, all while holding the
 * activity's lock.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.util.Logger;

class PackageRemovedReceiver extends BroadcastReceiver
{
	final TaskDeepSleepActivity activity;
	
	PackageRemovedReceiver(TaskDeepSleepActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.logDebug("onReceive:" + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
		{
			//应用程序删除时
			synchronized (activity.lock)
			{
				// The data string has the form package:name, and substring(8) strips the
				// eight-character "package:" prefix.
				String pkgName = intent.getDataString().substring(8);
				for (int i = 0; i < activity.appList.size(); i++)
				{
					AppInfo info = activity.appList.get(i);
					if (pkgName.equals(info.getPackageName()))
					{
						// Rebuilds the sections as loadAppList does, with appList as the only group.
						// The loop breaks because the list was just changed.
						activity.appList.remove(info);
						activity.appGroups.clear();
						activity.appGroups.add(activity.appList);
						break;
					}
				}
				// The refresh runs even when no entry matched.
				activity.adapter.refresh();
				return;
			}
		}
	}

}
