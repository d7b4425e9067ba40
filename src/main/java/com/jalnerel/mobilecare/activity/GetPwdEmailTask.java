/*
 * Emails the supervisor password to the address bound to the lock and reports either an error text
 * or null. doInBackground checks the network, decrypts the stored address from passwordInfo.mDef4,
 * picks the password, formats the message with the current time and sends it. onPostExecute turns
 * null into the success dialog and any other text into a failure dialog.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.api.SendEmailRequest;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.HashUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;

/**
 * 通过email获取密码的后台Task
 *
 */
class GetPwdEmailTask extends BackgroundTask<Void, Void, String> {

	final PrivacyGetPwdFromEmailActivity activity;	
	private Context context;
	private LoadingDialog progressDialog;
	
	GetPwdEmailTask(PrivacyGetPwdFromEmailActivity activity) {
		this.activity = activity;
		this.context = this.activity;
	}
	
	@Override
	protected void onPreExecute() {
		progressDialog = new LoadingDialog(context, translate("privacy_submit") + "...", false);
		progressDialog.show();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Checked before any decryption or lookup, so an offline device gets an error without
		// reading stored data.
		if(!NetworkUtil.isNetworkAvailable()) {
			return translate("network_unavailable_desc");
		}
		
		String email = FileCipher.decryptString(activity.passwordInfo.mDef4);
		String title = translate("privacy_pwd_reset_email_title");
		String password = PrivacyLockerStore.getInstance().getSupervisorPassword(activity.passwordInfo.mDef2); 
		// The hub's locker codes the same digits through its own table: the mail carries the one that opens.
		if (!TextUtils.equals(HashUtil.hash(password), activity.passwordInfo.mDef3)) {
			// Reached only when the hash of the locker store's password differs from mDef3; the
			// DAO is then asked with the same mDef2 key.
			password = PrivacyProtectionDao.getInstance().getSupervisorPassword(activity.passwordInfo.mDef2);
		}
		String currentDate = DateUtils.currentDateTime();
		String content = formatMessage("privacy_pwd_reset_email_content", new Object[]{currentDate, password});
		
		SendEmailRequest request = new SendEmailRequest(context, email, title, content);
		request.perform();
		
		// The API result is read right after perform() returns on this worker thread.
		if(!request.getApiResult().isSuccess()) {
			return translate("privacy_submit_failed_tip");
		}		
		
		// Null means success; onPostExecute tests with TextUtils.isEmpty, so an empty string would
		// also count as success.
		return null;
	}
	
	@Override
	protected void onPostExecute(String errorText) {
		progressDialog.dismiss();		
		
		if(!TextUtils.isEmpty(errorText)) {
			activity.showResultDialog(errorText, false);
		} else {
			activity.showResultDialog(translate("privacy_submit_success_tip"), true);
		}
	}
}
