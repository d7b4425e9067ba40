/*
 * Background task that emails the password-reset text for AntiTheftGetPwdFromEmailActivity. A
 * loading dialog shows first, then the worker builds and sends the email to the address decrypted
 * with FileCipher. The worker returns an error message, or null on success, and that value picks
 * which result dialog appears.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.api.SendEmailRequest;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.NetworkUtil;

class SendPasswordEmailTask extends BackgroundTask<Void, Void, String> {

	final AntiTheftGetPwdFromEmailActivity activity;

	private Context context;

	private LoadingDialog dialog;

	SendPasswordEmailTask(AntiTheftGetPwdFromEmailActivity activity) {
		this.activity = activity;
		this.context = activity;
	}

	@Override
	protected void onPreExecute() {
		this.dialog = new LoadingDialog(this.context, translate("privacy_submit") + "...", false);
		dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Without a network the request is never built, and the text returned here becomes the
		// error that is shown.
		if (!NetworkUtil.isNetworkAvailable()) {
			return translate("network_unavailable_desc");
		}
		String orginEmail = FileCipher.decryptString(activity.antiTheftPass.getEmail());
		String emailTitle = translate("antitheft_pwd_reset_email_title");
		String resetPwd = activity.antiTheftPass.getRan_pass();
		String editTime = DateUtils.currentDateTime();
		// Fills the localized template with the current date-time and the stored ran_pass value,
		// in that order.
		String emailContent = formatMessage("antitheft_pwd_reset_email_content", new Object[]{editTime, resetPwd});
		SendEmailRequest getRequest = new SendEmailRequest(this.context, orginEmail, emailTitle, emailContent);
		getRequest.perform();
		if (getRequest.getApiResult().isSuccess()) {
			return null;
		}
		return translate("privacy_submit_failed_tip");
	}

	@Override
	protected void onPostExecute(String errorMsg) {
		this.dialog.dismiss();
		// isEmpty also covers the null success value, so null selects the success dialog.
		if (!TextUtils.isEmpty(errorMsg)) {
			this.activity.showResultDialog(errorMsg, false);
		} else {
			this.activity.showResultDialog(translate("privacy_submit_success_tip"), true);
		}
	}
}
