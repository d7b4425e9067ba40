/*
 * Main-thread handler for results from the payment helper's background threads.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.storage.TrialPrefs;

class HelperMessageHandler extends Handler
{
    final PaymentDialogHelper host;

    HelperMessageHandler(PaymentDialogHelper owner)
    {
        host = owner;
    }

	@Override
	public void handleMessage(Message msg) {
		// Done for every message, including unknown codes: the commit flag is reset and any
		// progress dialog is closed.
		host.committing = false;
		if (host.progressDialog != null) {
			host.progressDialog.dismiss();
		}
		switch (msg.what) {
		// Codes 0 to 2 come from FreeTrialThread and codes 3 and 4 from LicenseCodeThread.
		case 0:
			// Saves the current time as the trial tip time, then shows the trial message and
			// broadcasts payment success.
			new TrialPrefs().setTipTime(System.currentTimeMillis());
			host.showMessageDialog(host.getString("free_trial_str"), true);
			EventBus.getInstance().sendAction(EventBus.paymentSuccessAction);
			break;
		case 1:
			host.showMessageDialog(host.getString("free_trial_failed"), false);
			break;
		case 2:
			host.showMessageDialog(host.getString("free_trial_over"), false);
			break;
		case 3:
			// msg.obj holds the tip text chosen by LicenseCodeThread.
			host.listener.onResult(false, (String) msg.obj);
			break;
		case 4: 
			host.listener.onResult(true, null);
			host.showSuccessDialog();
			break;
		case 5:
			EventBus.getInstance().sendAction(EventBus.paymentSuccessAction);
			host.showSuccessDialog();
			break;
		case 6:
			host.showCommitFailedDialog();
			break;
		}
	}
}
