/*
 * Handles the result of adding or resetting the security question: on success it toasts a message
 * chosen by isAddMode, returns RESULT_OK and finishes; on failure the screen stays open behind a
 * dialog with a try-again button.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;

import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.PasswordResetListener;
import com.jalnerel.mobilecare.model.PasswordInfo;

class SecurityQuestionCallback implements PasswordResetListener
{
	final PrivacyPasswordProtectionActivity activity;

	SecurityQuestionCallback(PrivacyPasswordProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPasswordReset(PasswordInfo info) {
		if (activity.isAddMode) {
			activity.showToast(activity
				.getLocalString("add_password_problem_ok"));
		}
		else {
			activity.showToast(activity
				.getLocalString("reset_password_problem_ok"));
		}
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	@Override
	public void onResetFailed(String msg) {
		MessageDialog dialog = new MessageDialog(activity);
		// Not cancelable, so the dialog closes only through its button.
		dialog.setCancelable(false);
		dialog.setMessage(activity
			.getLocalString("add_password_problem_error"));
		dialog.setFirstButton(activity
			.getLocalString("try_again"),
			null);
		dialog.show();
	}
}
