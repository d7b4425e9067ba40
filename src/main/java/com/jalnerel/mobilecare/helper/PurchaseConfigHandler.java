/*
 * Handles completion of the purchase config fetch on the handler's looper thread.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

class PurchaseConfigHandler extends Handler
{
    final PremiumChecker host;

    PurchaseConfigHandler(PremiumChecker owner)
    {
        host = owner;
    }

	@Override
	public void handleMessage(Message msg) {
		// Clears the running flag so a later check can start a fetch.
		host.checking = false;
		if ((host.progressDialog != null) || (host.progressDialog.isShowing())) {
			host.progressDialog.dismiss();
		}
		// openPremiumPage itself skips the start when the user cancelled.
		host.openPremiumPage();
	}
}
