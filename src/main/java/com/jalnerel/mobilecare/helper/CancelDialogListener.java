/*
 * Button callback that cancels the payment helper's alert dialog when clicked.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class CancelDialogListener implements ButtonCallback {
	final PaymentDialogHelper host;

    CancelDialogListener(PaymentDialogHelper owner) {
        host = owner;
    }

    @Override
	public void onButtonClick(Button button) {
			// Android's cancel also triggers the dialog's cancel listener before dismissing it.
			host.alertDialog.cancel();
		}
}
