/*
 * Rebuilds the payment-app list off the calling thread.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.storage.PaymentGuardDao;

class PaymentAppLoadThread extends Thread
{
    final PaymentAppManager host;

    PaymentAppLoadThread(PaymentAppManager owner)
    {
        host = owner;
    }

	@Override
	public void run() {
		// The database is rebuilt and the cache dropped first, so getPaymentApps reloads from the
		// new data rather than returning the old map.
		PaymentGuardDao.getInstance().rebuildDatabase();
		PaymentAppManager.paymentAppCache = null;
		host.getPaymentApps();
		// Broadcast after the rebuild so receivers read the fresh cache.
		EventBus.getInstance().sendAction(EventBus.paymentGuardDbUpdatedAction);
	}
}
