/*
 * Dialog button callback that cancels the helper's alert dialog.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class CancelButtonListener2 implements ButtonCallback {
	final PaymentDialogHelper host;

    CancelButtonListener2(PaymentDialogHelper owner) {
        host = owner;
    }

    @Override
	public void onButtonClick(Button button) {
		// cancel rather than dismiss, so any cancel listener on the dialog also runs.
		host.alertDialog.cancel();
	}
}
