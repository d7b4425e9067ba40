/*
 * Cancel-button handler for the password dialog: drops any pending input, closes the dialog, then
 * asks the activity to finish after a delay rather than at once.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class PasswordCancelClickListener implements ButtonCallback
{
	final PrivacyPasswordActivity activity;

	PasswordCancelClickListener(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.pendingInput = null; // 取消键盘
		activity.passwordDialog.close(); // 用户点击"取消"按钮,取消键盘输入操作
		activity.finishDelayed(); // 用户点击"取消"按钮,稍后关闭Activity
	}

}
