package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class SystemInfoConfirmListener implements ButtonCallback
{
	final SystemInfoActivity activity;
	
	SystemInfoConfirmListener(SystemInfoActivity a)
	{
		activity = a;
	}

	/**
	 * Records the confirm choice, then dismisses the dialog before finishing the activity that
	 * owns it.
	 */
	@Override
	public void onButtonClick(Button button)
	{
		AppDetailsIntents.onConfirmSelected();
		activity.dialog.dismiss();
		activity.finish();
	}

}
