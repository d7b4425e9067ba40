/*
 * Dialog button callback that finishes the base activity on click when it was built with
 * finishOnClick set, and otherwise does nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class BaseActivityDialogListener implements ButtonCallback {
	final BaseActivity activity;
	final boolean finishOnClick;

	BaseActivityDialogListener(BaseActivity activity, boolean finishOnClick) {
		this.activity = activity;
		this.finishOnClick = finishOnClick;
	}
	
	@Override
	public void onButtonClick(Button btn) {
    	if (finishOnClick) {
    		activity.finish();
    	}
    }
}
