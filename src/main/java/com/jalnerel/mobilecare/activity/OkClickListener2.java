package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * Mismatch dialog, ok: the first entry is dropped, so entry starts again from the first password.
 */
class OkClickListener2 implements ButtonCallback {
	final PrivacyPasswordActivity activity;

	OkClickListener2(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.firstInput = "";
		activity.passwordPad.clearPassword();
		activity.refreshUi();
	}
}
