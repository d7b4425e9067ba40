/*
 * Click listener on the accessibility setup screen that finishes that screen without opening the
 * system settings.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class TaskDeepSleepAccessibilityCloseListener implements View.OnClickListener
{
	final TaskDeepSleepAccessibilityServicesSettingActivity activity;
	
	TaskDeepSleepAccessibilityCloseListener(TaskDeepSleepAccessibilityServicesSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}
	
}
