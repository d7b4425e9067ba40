/*
 * Sign-out dialog button handler. It closes the dialog, shows the fragment's secondary progress
 * with empty text, then asks the account service to log out, so the progress is on screen before
 * logout is requested.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class SignOutButtonCallback implements ButtonCallback {
	final AccountFragment accountFragment;
	final MessageDialog msgDialog;

	SignOutButtonCallback(AccountFragment accountFragment, MessageDialog msgDialog) {
		this.accountFragment = accountFragment;
		this.msgDialog = msgDialog;
	}

	@Override
	public void onButtonClick(Button button) {
		msgDialog.dismiss();
		accountFragment.showSecondaryProgress("");
		accountFragment.accountService.logout();
	}
}
