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
	 * and clears the store cache before onEncodeFinished.
	 */
	@Override
	public void onFinished() {
		activity.loadingAnimation.cancel();
		activity.loadingView.clearAnimation();
		// Allowing state loss keeps the dismiss from throwing if the activity state is already
		// saved.
		activity.progressDialog.dismissAllowingStateLoss();
		PrivacyLockerStore.getInstance()
		.clearCache();
		activity.onEncodeFinished();

	}
}
