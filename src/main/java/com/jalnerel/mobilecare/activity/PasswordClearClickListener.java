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
		// pendingPassword is cleared before the refresh, so updatePasswordViews finds no pending
		// value.
		activity.pendingPassword = null;
		activity.passwordView.reset();
		activity.updatePasswordViews();
	}
}
