/*
 * Confirm-button handler that only closes the activity's password dialog; it neither reads the
 * input nor changes any other state itself.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PasswordConfirmClickListener implements ButtonCallback
{
	final PrivacyPasswordActivity activity;

	PasswordConfirmClickListener(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		// 用户点击"确定"按钮，走我们内部的业务逻辑
		activity.passwordDialog.close();
	}
}
