package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PasswordClearClickListener implements ButtonCallback {

	final AntitheftPasswordActivity activity;

	PasswordClearClickListener(AntitheftPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		// The first entry is cleared before the refresh, so refreshHints asks for it again.
		activity.firstPassword = "";
		activity.keypad.clearPassword();
		activity.refreshHints();
	}
}
