/*
 * Button callback that reloads the helper's list; the add-success dialog uses it for its cancel
 * button.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class ReloadClickListener implements ButtonCallback {

	final PrivacyAddressBookHelper owner;

	ReloadClickListener(PrivacyAddressBookHelper owner) {

		this.owner = owner;
	}

	@Override
	public void onButtonClick(Button button) {
		owner.reload();

	}
}
