/*
 * TextWatcher for AntiTheftCommandActivity that enables submitButton only while both numberInput
 * and passwordInput hold non-blank text.
 */
package com.jalnerel.mobilecare.activity;

import android.text.Editable;
import android.text.TextWatcher;

class CommandInputWatcher implements TextWatcher {

	final AntiTheftCommandActivity activity;

	CommandInputWatcher(AntiTheftCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are read from the activity rather than from s, so the same check holds
		// whichever field changed.
		String pwd = activity.numberInput.getText().toString();
		String confirmPwd = activity.passwordInput.getText().toString();
		// Trimming makes whitespace-only input count as empty, so a field holding "  " leaves the
		// button disabled.
		if ((pwd.trim().length() > 0) && (confirmPwd.trim().length() > 0)) {
			activity.submitButton.setEnabled(true);
		} else {
			activity.submitButton.setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
