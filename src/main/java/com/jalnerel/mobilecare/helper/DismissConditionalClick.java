/*
 * Button callback that dismisses the alert dialog and, if its flag is set, finishes the host
 * activity.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class DismissConditionalClick implements ButtonCallback {
	final PaymentDialogHelper host;
	final boolean finishOnDismiss;

    DismissConditionalClick(PaymentDialogHelper owner, boolean flag) {
        host = owner;
        finishOnDismiss = flag;
    }

    @Override
	public void onButtonClick(Button button) {
		host.alertDialog.dismiss();
		// With the flag false only the dialog is closed.
		if (!finishOnDismiss) {
			return;
		}
		// Skips finishing when there is no activity or it is already finishing.
		if (host.activity != null && !host.activity.isFinishing()) {
			host.activity.finish();
		}
	}
}
