package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * Mismatch dialog, cancel: the pad is cleared and the first entry kept, so the next entry is
 * checked against it again.
 */
class CancelClickListener2 implements ButtonCallback {
	final PrivacyPasswordActivity activity;

	CancelClickListener2(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.passwordPad.clearPassword();
	}
}
