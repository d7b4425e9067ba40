/*
 * Click listener on the accessibility setup screen that opens the system accessibility settings
 * page. The setup screen stays open underneath, since it is not finished here.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class TaskDeepSleepAccessibilityOpenListener implements View.OnClickListener
{
	final TaskDeepSleepAccessibilityServicesSettingActivity activity;
	
	TaskDeepSleepAccessibilityOpenListener(TaskDeepSleepAccessibilityServicesSettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		activity.startActivity(intent);
	}

}
