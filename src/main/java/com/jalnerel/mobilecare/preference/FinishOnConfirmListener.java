/*
 * Closes the activity when a dialog's confirm button is clicked, but only if the listener was
 * built with finishOnConfirm true; otherwise the click does nothing.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class FinishOnConfirmListener implements ButtonCallback {
	final BasePreferenceActivity activity;
	final boolean finishOnConfirm;

	FinishOnConfirmListener(BasePreferenceActivity activity,
			boolean finishOnConfirm) {
		this.activity = activity;
		this.finishOnConfirm = finishOnConfirm;
	}

	@Override
	public void onButtonClick(Button button) {
		if (finishOnConfirm) {
			activity.finish();
		}
	}
}
