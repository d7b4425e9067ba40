/*
 * Keeps the confirm button in step with the answer field as the user types.
 */
package com.jalnerel.mobilecare.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher
{

	final PrivacyPasswordProtectionActivity activity;

	PasswordTextWatcher(PrivacyPasswordProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		// 必须选择了问题才会启用
		if (!TextUtils.isEmpty(activity.questionText
				.getText())) {
			// Confirm needs both a chosen question and a non-empty answer;
			// TextListAdapter.onItemClick covers the other order, enabling it when a question is
			// picked after the answer was typed.
			activity.confirmButton
					.setEnabled(s.length() > 0);
		}
		else {
			activity.confirmButton.setEnabled(false);
		}
	}
}
