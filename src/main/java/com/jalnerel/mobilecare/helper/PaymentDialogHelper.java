/*
 * Drives the purchase flow's dialogs and background work. It starts the commit, free-trial and
 * license threads, each of which gets this helper and reports back through its Handler, and it
 * shows the success, plain-message and commit-failed dialogs. The committing flag, set by
 * CommitPaymentThread, keeps a second commit or a wait dialog from starting while a commit runs.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class PaymentDialogHelper {

	/**
	 * Replaced by each show method, so it refers only to the most recent dialog.
	 */
	MessageDialog alertDialog;
	LoadingDialog progressDialog;
	Context context;
	Activity activity;
	AccountPreferences account;
	PaymentCallback listener;

	private final int msgCode0 = 0;
	private final int msgCode1 = 1;
	private final int msgCode2 = 2;
	private final int msgCode3 = 3;
	private final int msgCode4 = 4;
	private final int msgCode5 = 5;
	private final int msgCode6 = 6;
	private final int msgCode7 = 7;
	private final int msgCode11 = 11;

	boolean committing = false;

	final Handler handler;

	public PaymentDialogHelper() {
		context = AppEnv.getContext();
		account = AccountPreferences.getInstance();
		committing = false;

		// Receives the numbered messages the worker threads send, such as 5 and 6 from
		// CommitPaymentThread.
		handler = new HelperMessageHandler(this);
	}
	
	public void commitPayment() {
		startCommitThread();
	}
	
	private void startCommitThread() {
		if (!committing) {
			new CommitPaymentThread(this).start();
		}
	}

	public void showWaitDialog() {
		if(!committing) {
			// The loading dialog is built once and reused on later calls.
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(context, "", false);
			}
			progressDialog.show();
			new FreeTrialThread(this).start();
		}
	}

	public void saveLogAsync(String token) {
		new LicenseCodeThread(this, token).start();
	}

	public void setListener(PaymentCallback listener) {
		this.listener = listener;
	}

	void writeLog(String title, String token) {
		// Each entry is one "title: token" line appended to purchase.log.
		File file = Logger.getLogFile("purchase.log", false);
		Logger.appendToFile(title + ": " + token, file);
	}
	
	public void showSuccessDialog() {
		alertDialog = new MessageDialog(context);
		// Logged-in users see their email in the tip and only an OK button; others get a sign-up
		// button that opens account management, plus a cancel button.
		if(account.isLoggedIn()) {
			String emailStr = account.getEmail();
			alertDialog.setMessage(String.format(getString("payment_success_email_tip"), emailStr));
			alertDialog.setSecondButton(getString("ok"), new CancelButtonListener2(this));
		}else {
			alertDialog.setMessage(getString("payment_success_id_tip"));
			alertDialog.setSecondButton(getString("sign_up"), new OpenAccountManagerClick(this));
			alertDialog.setFirstButton(getString("cancel"), new CancelDialogListener(this));
		}
		alertDialog.show();
	}

	void showMessageDialog(String msg,final boolean canDismiss) {
		alertDialog = new MessageDialog(context);
		alertDialog.setMessage(msg);
		// canDismiss is handed to the click listener, which decides what the OK button does with
		// it.
		alertDialog.setSecondButton(getString("ok"), new DismissConditionalClick(
				this, canDismiss));
		alertDialog.show();
	}
	
	final void showCommitFailedDialog() {
		alertDialog = new MessageDialog(context);
		alertDialog.setMessage(getString("payment_commit_failed"));
		alertDialog.setSecondButton(getString("seeting_feedback"), new FeedbackClick(this));
		alertDialog.setFirstButton(getString("cancel"), new DismissFinishClick(this));
		alertDialog.show();
	}
	
	final String getString(String key){
		return StringResources.getString(key);
	}

}
