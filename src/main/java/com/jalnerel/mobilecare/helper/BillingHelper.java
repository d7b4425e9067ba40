/*
 * Drives in-app subscription billing through IabServiceConnection and reports outcomes to a
 * BillingCallback. Three listeners turn connection results into message codes 0 to 6, and the
 * handler, bound to the thread that built this helper, calls the callback on that thread. setup
 * must run first. Until a connection exists, because setup failed or release ran, queryInventory
 * and launchPurchase do nothing and handleActivityResult returns false.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.InventoryCallback;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PurchaseCallback;
import com.jalnerel.mobilecare.util.SetupFinishedListener;

import java.io.File;

public class BillingHelper {
	/**
	 * These codes must match the cases in BillingMessageHandler; 2 dispatches onRecoverable.
	 */
	private final int MSG_SETUP_OK = 0;
	private final int MSG_SETUP_FAILED = 1;
	@SuppressWarnings("unused")
	private final int MSG_RESERVED = 2;
	private final int MSG_INVENTORY_OK = 3;
	private final int MSG_INVENTORY_FAILED = 4;
	private final int MSG_PURCHASE_OK = 5;
	private final int MSG_PURCHASE_FAILED = 6;
	
	private final String TAG = "IABMANAGER";
	
	Activity activity;
	private IabServiceConnection iabHelper;
	BillingCallback callback;
	
	SetupFinishedListener setupListener = new SetupResultListener(this);
	InventoryCallback queryListener = new InventoryResultListener(this);
	PurchaseCallback purchaseListener = new PurchaseResultListener(this);
	
	final Handler handler = new BillingMessageHandler(this);
	
	public BillingHelper(BillingCallback callback) {
		this.callback = callback;
	}
	
	public void setup() {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(AppEnv
				.getContext()) != ConnectionResult.SUCCESS) {
			logToFile(TAG, "google play services not available");
			// Reported through the handler, so the callback fires after setup returns.
			handler.sendEmptyMessage(MSG_SETUP_FAILED);
		} else {
			iabHelper = new IabServiceConnection();
			iabHelper.setSetupListener(setupListener);
		}
	}
	
	public void queryInventory() {
		if (iabHelper != null) {
			iabHelper.queryInventory(queryListener);
		}
	}
	
	public void launchPurchase(Activity activity, String productId) {
		// Kept for PurchaseResultListener, which starts the buy intent from this activity with
		// request code 10001.
		this.activity = activity;
		
		if (iabHelper != null) {
			iabHelper.launchSubscriptionFlow2(productId, 10001,
					purchaseListener);
		}
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return iabHelper == null ? false : iabHelper.handleActivityResult(requestCode, resultCode, data, purchaseListener);
	}
	
	/**
	 * Clears the connection, so later calls are no-ops until setup runs again.
	 */
	public void release() {
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
	}
	
	/**
	 * Writes to the debug log and appends to purchase.log.
	 */
	private void logToFile(String tag, String message) {
		Logger.logInfo(tag + "," + message);
		File logFile = Logger.getLogFile("purchase.log",
				false);
		if (Logger.appendToFile(tag + ": " + message, logFile)) {
			Logger.logInfo("Success will log to file");
		} else {
			Logger.logInfo("Save log to file failed");
		}
	}
}
