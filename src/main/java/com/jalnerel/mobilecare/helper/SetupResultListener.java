/*
 * Turns the billing setup result into a handler message, code 0 for success and code 1 for a null
 * or failed result, which BillingMessageHandler reports.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.SetupFinishedListener;

class SetupResultListener implements SetupFinishedListener {
	final BillingHelper helper;
	
	SetupResultListener(BillingHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		if (result == null || !result.isSuccess()) {
			// Oh noes, there was a problem.
			helper.handler.sendEmptyMessage(1);
			return;
		}

		helper.handler.sendEmptyMessage(0);
	}
}
