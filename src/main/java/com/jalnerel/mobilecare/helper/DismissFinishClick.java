/*
 * Button callback that closes the alert dialog and then finishes the host activity.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class DismissFinishClick implements ButtonCallback {
	final PaymentDialogHelper host;

    DismissFinishClick(PaymentDialogHelper owner) {
        host = owner;
    }

    @Override
	public void onButtonClick(Button button) {
		host.alertDialog.dismiss();
		// Finishing is skipped when no activity is set or it is already finishing.
		if (host.activity != null && !host.activity.isFinishing()) {
			host.activity.finish();
		}
	}
}
