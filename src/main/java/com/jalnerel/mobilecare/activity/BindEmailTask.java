/*
 * Binds an email in the background while a loading dialog shows, then reports the outcome in a
 * result dialog. onPreExecute shows the spinner, doInBackground calls the activity's bindEmail
 * with the first parameter, and onPostExecute dismisses the spinner and picks the message and
 * button text from the outcome.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.util.BackgroundTask;

/**
 * 绑定邮箱后的后台Task
 *
 */
class BindEmailTask extends BackgroundTask<String, Void, Boolean> {

	final PrivacyBindEmailActivity activity;
	final LoadingDialog progressDialog;
	
	BindEmailTask(PrivacyBindEmailActivity activity, LoadingDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}	

	@Override
	protected Boolean doInBackground(String... params) {
		// Only params[0] is read, so execute must be given at least one string.
		return activity.bindEmail(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		
		// A null result counts as failure instead of throwing on unboxing.
		boolean success = result != null && result.booleanValue();
		String content = success ? 
				translate("password_email_bind_success") : 
				translate("password_email_bind_error");
		
		BindEmailResultDialog dialog = new BindEmailResultDialog(this, activity, success);
		// The dialog cannot be cancelled, so the user must press the button, which goes through
		// BindEmailDialogListener.
		dialog.setCancelable(false);
		dialog.setMessage(content);
		dialog.setPositiveButton(success ? translate("ok") : translate("try_again"), new BindEmailDialogListener(this, success));
		dialog.showDialog();
	}
}
