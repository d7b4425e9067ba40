package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class SystemInfoExitListener implements ButtonCallback
{
	final SystemInfoActivity activity;
	
	SystemInfoExitListener(SystemInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button)
	{
		// The app manager button: opens the app manager; the dialog closes before the activity.
		AppDetailsIntents.startAppManager();
		activity.dialog.dismiss();
		activity.finish();
	}

}
