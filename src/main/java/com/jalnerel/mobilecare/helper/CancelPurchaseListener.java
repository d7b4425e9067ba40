/*
 * Reacts to cancellation of the premium checker's loading dialog.
 */
package com.jalnerel.mobilecare.helper;

import android.content.DialogInterface;

class CancelPurchaseListener implements DialogInterface.OnCancelListener
{
	final PremiumChecker host;

    CancelPurchaseListener(PremiumChecker owner)
    {
        host = owner;
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		// Marking the check cancelled makes openPremiumPage do nothing when the config fetch
		// finishes later.
		host.cancelled = true;
		host.progressDialog.dismiss();
	}
}
