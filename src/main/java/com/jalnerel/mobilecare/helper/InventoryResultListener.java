/*
 * Turns an inventory query result into a handler message: code 4 for a null or failed result,
 * otherwise code 3 carrying the inventory, and BillingMessageHandler releases the connection if
 * that inventory is null.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.InventoryCallback;

class InventoryResultListener implements InventoryCallback {
	final BillingHelper helper;
	
	InventoryResultListener(BillingHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onInventoryFinished(IabResult result, Inventory inventory) {
		// Is it a failure?
		if (result == null || !result.isSuccess()) {
			helper.handler.sendEmptyMessage(4);
			return;
		}

		helper.handler.obtainMessage(3, inventory)
				.sendToTarget();
	}
}
