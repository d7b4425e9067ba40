/*
 * Receives billing setup, inventory and purchase outcomes; BillingMessageHandler calls each method
 * on the handler's thread.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.Purchase;

public interface BillingCallback {
	void onSetupFinished();
	void onSetupFailed();
	void onInventoryLoaded(Inventory inventory);
	void onQueryFailed();
	void onPurchased(Purchase purchase);
	void onPurchaseFailed();
	void onRecoverable();
}
