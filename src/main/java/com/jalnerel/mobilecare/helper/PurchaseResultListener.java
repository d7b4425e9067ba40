/*
 * Turns purchase outcomes into handler messages for BillingHelper: code 6 on failure, code 5 with
 * the purchase on success.
 */
package com.jalnerel.mobilecare.helper;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.PurchaseCallback;

class PurchaseResultListener implements PurchaseCallback {
	final BillingHelper helper;
	
	PurchaseResultListener(BillingHelper helper) {
		this.helper = helper;
	}

	/**
	 * Callback that notifies when a purchase is finished.
	 */
	public void onPurchaseFinished(IabResult result, Purchase info) {
		if (result == null || !result.isSuccess()) {
			helper.handler.sendEmptyMessage(6);
			return;
		}

		helper.handler.obtainMessage(5, info).sendToTarget();
	}
	
	/**
	 * Starts the buy flow from the bundle's BUY_INTENT with request code 10001, the code
	 * launchPurchase uses; helper.activity must already be set by launchPurchase. A missing
	 * bundle, intent or sender, or any exception, sends code 6 as a failed purchase.
	 */
	public void onBundleReceived(Bundle b) {
		if (b != null) {
			try {
				PendingIntent pendingIntent = b
						.getParcelable("BUY_INTENT");
				if (pendingIntent != null) {
					IntentSender intentSender = pendingIntent
							.getIntentSender();
					if (intentSender != null) {
						helper.activity.startIntentSenderForResult(
								intentSender, 10001, new Intent(), 0, 0, 0);

						return;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		helper.handler.sendEmptyMessage(6);
	}

}
