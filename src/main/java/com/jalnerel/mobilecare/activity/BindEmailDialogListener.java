/*
 * Handles the button on the bind-email result dialog: after success it returns the activity's
 * passwordInfo to the caller as extra "param1" with RESULT_OK and finishes; after failure it does
 * nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class BindEmailDialogListener implements ButtonCallback {

	final BindEmailTask parentTask;
	final boolean success;
	
	BindEmailDialogListener(BindEmailTask parentTask, boolean success) {
		this.parentTask = parentTask;
		this.success = success;
	}

	@Override
	public void onButtonClick(Button btn) {
		if(success) {
			Intent intent = new Intent();
			intent.putExtra("param1", parentTask.activity.passwordInfo);
			parentTask.activity.setResult(Activity.RESULT_OK, intent);
			// setResult runs before finish so the result reaches the activity that started this
			// one.
			parentTask.activity.finish();
		}
	}

}
