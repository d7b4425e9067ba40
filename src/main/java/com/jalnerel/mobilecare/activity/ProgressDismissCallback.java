package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.helper.EncodeCallback;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

class ProgressDismissCallback implements EncodeCallback
{
	final PrivacyPasswordActivity activity;

	ProgressDismissCallback(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(PrivacyProtectionInfo protectInfo) {}

	@Override
	public void onError(String msg) {}

	/**
	 * Per-item success and error are ignored; finishing stops the spinner, dismisses the dialog
	 * and clears the store cache before the screen goes on to the locker.
	 */
	@Override
	public void onFinished() {
		activity.loadingAnimation.cancel();
		activity.loadingView.clearAnimation();
		activity.progressDialog.dismiss();
		PrivacyLockerStore.getInstance()
		.clearCache();
		activity.proceedAfterVerify();

	}
}
