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
		// In mode 2 the locker page opens first; onPasswordReady(true) follows in every mode.
		if (activity.mode == 2) // 如果是验证动作,跳转到私密锁页面
		{
			activity.openPrivacyLocker();
		}
		activity.onPasswordReady(true); // 重置成功，跳转
	}

	@Override
	public void onResetFailed(String msg) {
		activity.showError(msg);
	}
}
