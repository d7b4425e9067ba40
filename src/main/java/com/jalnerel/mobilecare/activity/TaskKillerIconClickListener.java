/*
 * Click listener for the icon in a deep sleep list row. It toggles that app's whitelist state
 * under the activity lock, the same lock the package removed receiver holds while editing the app
 * list.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ImageView;

import com.jalnerel.mobilecare.model.AppInfo;

class TaskKillerIconClickListener implements View.OnClickListener
{
	final TaskDeepSleepActivity activity;
	final ImageView imageView;
	final AppInfo info;
	
	TaskKillerIconClickListener(TaskDeepSleepActivity activity, ImageView imageView, AppInfo info)
	{
		this.activity = activity;
		this.imageView = imageView;
		this.info = info;
	}

	@Override
	public void onClick(View v)
	{
		synchronized (activity.lock)
		{
			activity.toggleWhiteList(imageView, info);
		}
	}
}
