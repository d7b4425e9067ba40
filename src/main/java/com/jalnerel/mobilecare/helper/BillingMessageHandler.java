/*
 * Delivers billing message codes to BillingHelper's callback on the handler's thread. A null
 * inventory or purchase releases the connection instead of calling back. A failed query both
 * reports and releases, while a failed purchase only reports.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.Purchase;

class BillingMessageHandler extends Handler {
	final BillingHelper helper;
	
	BillingMessageHandler(BillingHelper helper) {
		super();
		this.helper = helper;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			helper.callback.onSetupFinished();			
			break;
		case 1:
			helper.callback.onSetupFailed();
			break;
		case 2:
			helper.callback.onRecoverable();
			break;
		case 3:
			// obj carries the inventory sent by InventoryResultListener.
			Inventory inventory = (Inventory) msg.obj;
			if (inventory != null) {
				helper.callback.onInventoryLoaded(inventory);
			} else {
				helper.release();
			}
			
			break;
		case 4:
			helper.callback.onQueryFailed();
			helper.release();
			break;
		case 5:
			Purchase purchase = (Purchase) msg.obj;
			if (purchase != null) {
				helper.callback.onPurchased(purchase);
			} else {
				helper.release();
			}
			
			break;
		case 6:
			helper.callback.onPurchaseFailed();
			break;
		default:
			break;
		}
	}
}
