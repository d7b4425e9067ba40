/*
 * Click handler for the block dialog's ignore button; it only dismisses the dialog and changes no
 * list or contact.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

class IgnoreClickListener implements View.OnClickListener {

	final CallBlockDialog dialog;

	IgnoreClickListener(CallBlockDialog dialogPresenter) {
		dialog = dialogPresenter;
	}
	
	@Override
	public void onClick(View v) {
		dialog.closeDialog();
	}
	
}
