/*
 * Opens the premium purchase page. When the last payment-page download is missing or more than a
 * day old, it first refreshes the purchase config and trial info in the background.
 * checkPurchaseConfig makes that choice. PurchaseConfigThread fetches and posts to
 * PurchaseConfigHandler, which closes the loading dialog and calls openPremiumPage. Cancelling the
 * loading dialog sets cancelled, so the page stays closed when the fetch completes.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jalnerel.mobilecare.activity.PaymentPremiumActivity;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

public class PremiumChecker {

	private static PremiumChecker instance;
	private static final Object lock = new Object();
	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000.
	 */
	private final long cacheDuration = 24 * 60 * 60 * 1000L;
	private PurchaseStore purchaseStore = new PurchaseStore();

	LoadingDialog progressDialog;
	/**
	 * Set by CancelPurchaseListener and reset at the start of each check.
	 */
	boolean cancelled;
	boolean checking = false;

	private Context context = AppEnv.getContext();
	final Handler handler;

	private PremiumChecker() {
		handler = new PurchaseConfigHandler(this);
	}

	public static PremiumChecker getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new PremiumChecker();
				}
			}
		}
		return instance;
	}

	public void checkPurchaseConfig() {
		Logger.logInfo("check Purchase config");
		// Reset so a cancellation from an earlier check does not block this one.
		cancelled = false;
		// With no network the page opens at once, without a fetch.
		if (!NetworkUtil.isNetworkAvailable()) {
			openPremiumPage();
		} else {
			long cached = purchaseStore.getPaymentPageDownloadTime();
			long cacheTime = System.currentTimeMillis() - cached;
			// Example: a download 3 hours ago gives 10,800,000 ms, which is under the limit, so
			// the page opens without a fetch.
			if (cached > 0L && cacheTime < cacheDuration) {
				openPremiumPage();
			} else {
				progressDialog = new LoadingDialog(context, "", false);
				progressDialog.setOnCancelListener(new CancelPurchaseListener(this));
				progressDialog.show();
				startConfigThread();
			}
		}
	}

	private void startConfigThread() {
		// No thread starts while checking is true.
		if (!checking) {
			new PurchaseConfigThread(this).start();
		}
	}

	final void openPremiumPage() {
		// Does nothing after the loading dialog was cancelled; NEW_TASK is needed because the
		// context is the application context.
		if (!cancelled) {
			Intent intent = new Intent();
			intent.setClass(context, PaymentPremiumActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
