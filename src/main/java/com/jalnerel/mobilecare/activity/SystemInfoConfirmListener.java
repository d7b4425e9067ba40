package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class SystemInfoConfirmListener implements ButtonCallback
{
	final SystemInfoActivity activity;
	
	SystemInfoConfirmListener(SystemInfoActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The dialog's game booster button: opens the game booster, then dismisses the dialog before
	 * finishing the activity that owns it.
	 */
	@Override
	public void onButtonClick(Button button)
	{
		activity.startActivity(new Intent(activity, GameBoosterActivity.class));
		activity.dialog.dismiss();
		activity.finish();
	}

}
