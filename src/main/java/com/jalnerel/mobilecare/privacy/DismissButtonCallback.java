/*
 * Dialog button handler that only closes the given message dialog; the stored fragment reference
 * is not used by the click.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class DismissButtonCallback implements ButtonCallback {
	final AccountFragment accountFragment;
	final MessageDialog msgDialog;

	DismissButtonCallback(AccountFragment accountFragment, MessageDialog msgDialog) {
		this.accountFragment = accountFragment;
		this.msgDialog = msgDialog;
	}

	@Override
	public void onButtonClick(Button button) {
		msgDialog.dismiss();
	}
}
