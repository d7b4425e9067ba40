/*
 * Dialog button callback that sends the privacy item viewer back through its goBack method.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PrivacyDialogCancelListener implements ButtonCallback {
	final BaseSeePrivacyItemActivity activity;

	PrivacyDialogCancelListener(BaseSeePrivacyItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button btn) {
		activity.goBack();
	}
}
