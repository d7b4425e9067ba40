/*
 * Button callback for AntiTheftGetPwdFromEmailActivity that finishes the activity on click only
 * when finishOnClick was true at construction; otherwise a click does nothing here.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class ConditionalEmailFinishClickListener implements ButtonCallback {

	final AntiTheftGetPwdFromEmailActivity activity;

	final boolean finishOnClick;

	ConditionalEmailFinishClickListener(AntiTheftGetPwdFromEmailActivity activity, boolean finishOnClick) {
		this.activity = activity;
		this.finishOnClick = finishOnClick;
	}

	@Override
	public void onButtonClick(Button button) {
		if (this.finishOnClick) {
			activity.finish();
		}
	}
}
