/*
 * Starts the deep sleep run when the button is clicked. With the accessibility service on and an
 * empty sleep queue, it queues every non-whitelisted app once, records action 34, sets the
 * run-server flag and opens the details page of the last queued app with request code 200. If
 * nothing was queued, it shows a toast instead.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.AppDetailsIntents;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

class TaskDeepSleepClickListener implements View.OnClickListener
{
	final TaskDeepSleepActivity activity;
	
	TaskDeepSleepClickListener(TaskDeepSleepActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Without the accessibility service, send the user to its settings first
		if(activity.isAccessibilityEnabled())
		{
			// A non-empty queue makes the click do nothing.
			if (activity.sleepQueue.size() == 0)
			{
				for (AppInfo info : activity.appList)
				{
					if(!info.isWhiteList)
					{
						if (!activity.sleepQueue.contains(info))
						{
							activity.sleepQueue.add(info);
							Logger.logError("需要休眠："+info.getAppName());
						}
					}
				}

				if (activity.sleepQueue != null && activity.sleepQueue.size() > 0)
				{
					InstallTracker.recordAction( 34);
					activity.sleepSettings.setRunServer(true);
					// The queue is worked from its end: the last entry becomes currentApp, and its
					// details page is the one opened.
					activity.currentApp = activity.sleepQueue.get(activity.sleepQueue.size() - 1);
					Intent intent = AppDetailsIntents.createAppDetailsIntent(activity.sleepQueue.get(activity.sleepQueue.size() - 1).mPackageName);
					activity.showHibernateToast();
					activity.startActivityForResult(intent, 200);
				}
				else
					Toast.makeText(AppEnv.getContext(), activity.getLocalString("hibernate_toast_no_need_hibernate_tip"), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Intent intent = new Intent(activity,TaskDeepSleepAccessibilityServicesSettingActivity.class);
			activity.startActivity(intent);
		}
			
	}
	
}
