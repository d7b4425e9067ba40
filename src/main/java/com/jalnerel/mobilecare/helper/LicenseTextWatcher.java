/*
 * Keeps the OK button in step with the code's length after each edit. At 16 or more characters the
 * button is enabled in the normal text color; with fewer it is disabled and greyed, and the error
 * is hidden.
 */
package com.jalnerel.mobilecare.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalnerel.mobilecare.R;

class LicenseTextWatcher implements TextWatcher {
	final LicenseDialog owner;

	LicenseTextWatcher(LicenseDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length is untrimmed, so spaces count: 15 characters plus a space enables the button.
		if (owner.codeInput.length() >= 16) {
			owner.dialog.getSecondButton().setEnabled(true);
			owner.dialog.getSecondButton().setTextColor(
					owner.context.getResources().getColor(R.color.top_bar_text));
		} else {
			owner.errorText.setVisibility(View.INVISIBLE);
			owner.dialog.getSecondButton().setTextColor(
					owner.context.getResources().getColor(R.color.button_disable));
			owner.dialog.getSecondButton().setEnabled(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
