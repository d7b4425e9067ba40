package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PasswordResetClickListener implements ButtonCallback {

	final AntitheftPasswordActivity activity;

	PasswordResetClickListener(AntitheftPasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Clears only the keypad. The first entry is kept, unlike in PasswordClearClickListener.
	 */
	@Override
	public void onButtonClick(Button button) {
		activity.keypad.clearPassword();
	}
}
