/*
 * Fetches purchase config and trial info off the main thread.
 */
package com.jalnerel.mobilecare.helper;

class PurchaseConfigThread extends Thread
{
    final PremiumChecker host;

    PurchaseConfigThread(PremiumChecker owner)
    {
        host = owner;
    }

	@Override
	public void run() {
		PurchaseConfigManager.getInstance().fetchPurchaseConfig();
		TrialInfoManager.getInstance().fetchTrialInfo();
		// Posted after both fetches finish; the handler ignores the message code.
		host.handler.sendEmptyMessage(0);
	}
}
