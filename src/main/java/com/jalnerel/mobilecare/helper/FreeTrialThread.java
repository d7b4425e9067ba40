/*
 * Background request for a free trial, reporting the outcome to the helper's handler.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.GiveProRequest;

class FreeTrialThread extends Thread
{
    final PaymentDialogHelper host;

    FreeTrialThread(PaymentDialogHelper owner)
    {
        host = owner;
    }

	@Override
	public void run() {
		// Marks a commit in progress; HelperMessageHandler clears it when any result message
		// arrives.
		host.committing = true;
		GiveProRequest request = new GiveProRequest(host.context);
		request.perform();
		BaseApiResult result = request.getApiResult();
		// Message codes: 0 is success, 2 is server error 7, and 1 covers every other failure.
		if (result.isSuccess()) {
			host.writeLog("free trial", "success");
			host.handler.sendEmptyMessage(0);
			return;
		}
		if (result.getErrorNum() == 7) {
			host.writeLog("free trial", result.mResult);
			host.handler.sendEmptyMessage(2);
			return;
		}
		host.writeLog("free trial", result.mResult);
		host.handler.sendEmptyMessage(1);
	}
}
