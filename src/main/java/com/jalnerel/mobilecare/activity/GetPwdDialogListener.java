/*
 * Button handler on the password-by-email result dialog: it finishes the activity only when the
 * email was sent, and leaves it open after a failure.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class GetPwdDialogListener implements ButtonCallback {

	final PrivacyGetPwdFromEmailActivity activity;
	final boolean success;
	
	GetPwdDialogListener(PrivacyGetPwdFromEmailActivity activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}
	
	@Override
	public void onButtonClick(Button btn) {
		if(success) {
			activity.finish();
		}
	}
}
