package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.PasswordResetListener;
import com.jalnerel.mobilecare.model.PasswordInfo;

class ResetPasswordCallback implements PasswordResetListener
{
	final PrivacyPasswordActivity activity;

	ResetPasswordCallback(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPasswordReset(PasswordInfo info) // 重置密码成功
	{
		activity.showToast(activity.getLocalString("reset_password_ok_tip"));
		// In MODE_VERIFY_PASSWORD the caller gets the password info back; onPasswordReady(true) follows in every mode.
		if (activity.mode == PrivacyPasswordActivity.MODE_VERIFY_PASSWORD)
		{
			activity.returnResult();
		}
		activity.onPasswordReady(true); // 重置成功，跳转
	}

	@Override
	public void onResetFailed(String msg) {
		activity.showError(msg);
	}
}
