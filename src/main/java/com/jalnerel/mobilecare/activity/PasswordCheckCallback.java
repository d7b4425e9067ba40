/*
 * Relays password creation results to the activity: on success it records that the security tip
 * has been shown before calling onPasswordReady(true); on error it passes the message to
 * showError.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.storage.PrivacyPrefs;
import com.jalnerel.mobilecare.helper.PasswordCallback;
import com.jalnerel.mobilecare.model.PasswordInfo;

class PasswordCheckCallback implements PasswordCallback
{
	final PrivacyPasswordActivity activity;

	PasswordCheckCallback(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPasswordCreated(PasswordInfo info) {
		PrivacyPrefs.getInstance()
			.setSecurityTipShown(true);
		activity.onPasswordReady(true); // 创建成功，跳转
	}

	@Override
	public void onPasswordError(String msg) {
		activity.showError(msg);
	}

}
