/*
 * Checks whether an in-app billing purchase exists for this device and then drives the dialogs for
 * binding that purchase to an account. startCheck marks a check as running and sets up
 * BillingHelper, whose callbacks arrive in this class. When setup succeeds, the inventory is
 * queried, or BackgroundInitThread runs if no SKUs are stored. A loaded inventory selects the
 * first stored SKU that is owned and passes it to OrderCheckThread. Setup and query failures clear
 * the checking flag. Fields such as purchase, skuDetails, orderId and stateCode have package
 * access, so the helper threads and listeners in this package share them.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.SkuDetails;

public class AccountChecker implements BillingCallback {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static AccountChecker instance;
	private static final Object lock = new Object();

	private final int codeNoPlayService = 10;
	private final int codeIabFailure = 11;
	/**
	 * Same value as the literal 15 that processOwnedSkus sends to the handler when no stored SKU
	 * is owned.
	 */
	private final int codeQueryFailure = 15;

	private final int codeCheckComplete = 0x0d;
	private final int codeNotSignedIn = 0x0e;
	private final int codeOrderIdMissing = 0x10;
	private final int codeSignedIn = 0x11;
	private final int codeInvalidReceipt = 0x0c;

	private final int codeStateNone = 0x14;
	private final int codeStateSignedInUnbound = 0x15;
	private final int codeStateNotSignedInUnbound = 0x16;
	private final int codeStateNotSignedInBound = 0x17;

	/**
	 * Filled by processOwnedSkus for the order check thread to read.
	 */
	Purchase purchase = null;
	SkuDetails skuDetails = null;
	final Handler handler;
	BillingHelper checkWorker;

	AccountPreferences accountStore;
	private PurchaseStore skuStore;
	String currentSku = "";

	Context appContext = AppEnv.getContext();
	/**
	 * Set by showAccountDialog to a value from 20 to 23, chosen by sign-in state and whether a
	 * purchase email is stored.
	 */
	int stateCode;
	/**
	 * startOrderCheck does nothing while this is empty.
	 */
	String orderId = "";

	LoadingDialog progressDialog;
	MessageDialog confirmDialog;

	/**
	 * Keeps startCheck from starting a second check while one is running; cleared on setup and
	 * query failure.
	 */
	private boolean checking;
	private Activity activity;
	private final String skuTypeSubscription = "3";
	private final String skuTypeOneTime = "0";

	private AccountChecker() {
		this.handler = new ControlMessageHandler(this);
		this.checkWorker = new BillingHelper(this);
		this.accountStore = AccountPreferences.getInstance();
		this.skuStore = new PurchaseStore();
	}

	/**
	 * The second null check inside the lock stops a second construction when two threads pass the
	 * first check at the same time.
	 */
	public static AccountChecker getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AccountChecker();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns false once startCheck has stored the check tag, for as long as the tag stays stored,
	 * and also whenever isTypeOne is true.
	 */
	public boolean isAccountIdle() {
		return !accountStore.isCheckTag() && !accountStore.isTypeOne();
	}

	public void startCheck() {
		Logger.logInfo("account check-- isChecking");
		// Calls made while a check is running are ignored, so only the first one sets up the
		// billing helper.
		if (!checking) {
			setChecking(true);
			accountStore.setCheckTag(true);
			checkWorker.setup();
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True only for a stored SKU string that is neither null nor empty.
	 */
	private boolean hasSku() {
		String skuStr = skuStore.getAllPurchaseSkus();
		Logger.logInfo("sku: " + skuStr);
		return skuStr != null && !"".equals(skuStr);
	}

	/**
	 * With no stored SKUs the inventory query is skipped and BackgroundInitThread runs instead.
	 */
	private void startSkuQuery() {
		if (!hasSku()) {
			new BackgroundInitThread(this).start();
		} else {
			checkWorker.queryInventory();
		}
	}
	/**
	 * The loading dialog is created once and reused, then BoundAccountThread runs; with an empty
	 * orderId there is no dialog and no thread.
	 */
	final void startOrderCheck() {
		if (!"".equals(orderId)) {
			if (progressDialog == null) {
				// Uses the activity as the dialog context when one is set, otherwise the
				// application context.
				progressDialog = new LoadingDialog(activity == null ? appContext : activity, "", false);
			}
			progressDialog.show();
			new BoundAccountThread(this).start();
		}
	}

	/**
	 * The message depends on sign-in state and whether a purchase email is stored. Example: a
	 * logged-in user with an empty purchase email gets stateCode 22 and the not-bound text,
	 * formatted with the account email. OK passes the stored device id and email to
	 * AccountActionListener.
	 */
	final void showAccountDialog() {
		String purchaseEmail = accountStore.getPurchaseEmail();
		String purchaseDeviceId = accountStore.getPurchaseDeviceId();
		String hintMessage = "";
		if (accountStore.isLoggedIn()) {
			if ("".equals(purchaseEmail)) {
				stateCode = 22;
				hintMessage =
						String.format(StringResources.getString("account_signin_not_bound"),
								accountStore.getEmail());
			} else {
				stateCode = 23;
				hintMessage =
						String.format(StringResources.getString("account_signin_bound"),
								purchaseEmail, accountStore.getEmail());
			}
		} else {
			if ("".equals(purchaseEmail)) {
				stateCode = 20;
				hintMessage = StringResources.getString("account_not_signin_not_bound");
			} else {
				stateCode = 21;
				hintMessage = String.format(StringResources.getString("account_not_signin_bound"), purchaseEmail);
			}
		}

		confirmDialog = new MessageDialog(activity == null ? appContext : activity);
		// Not cancelable, so the user must choose one of the two buttons.
		confirmDialog.setCancelable(false);
		confirmDialog.setTitle(StringResources.getString("app_name"));
		confirmDialog.setMessage(hintMessage);
		confirmDialog.setSecondButton(StringResources.getString("ok"),
				new AccountActionListener(this, purchaseDeviceId, purchaseEmail));
		confirmDialog.setFirstButton(StringResources.getString("cancel"),
				new EmptyButtonCallback(this));
		confirmDialog.show();
	}

	/**
	 * Broadcasts the switch-account action, shows a cancelable loading dialog, then runs
	 * LogOutThread with the purchase device id.
	 */
	void startLicenseBind(String purchaseDeviceId) {
		EventBus.getInstance().sendAction(EventBus.accountManagerSwitchAccountAction);
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity == null ? appContext : activity, "", false);
		}
		progressDialog.setCancelable(true);
		progressDialog.show();
		new LogOutThread(this, purchaseDeviceId).start();
	}

	@Override
	public void onRecoverable() {
		stopCheckWorker();
		setChecking(false);
		Logger.logError("account check-- google play is not found");
	}

	@Override
	public void onSetupFailed() {
		stopCheckWorker();
		setChecking(false);
		Logger.logError("account check-- iab check failure");
	}

	@Override
	public void onSetupFinished() {
		Logger.logError("account check-- iabCheckSuccess");
		startSkuQuery();
	}

	/**
	 * Owned SKUs are processed only if stored SKUs still exist; the helper is released either way,
	 * after any OrderCheckThread has started.
	 */
	@Override
	public void onInventoryLoaded(Inventory inventory) {
		Logger.logError("account check-- queryInventorySuccess");
		if (hasSku()) {
			processOwnedSkus(inventory);
		}
		checkWorker.release();
	}

	@Override
	public void onQueryFailed() {
		// Clearing the flag lets a later startCheck run again.
		setChecking(false);
		Logger.logError("account check-- query inventory failed");
	}

	@Override
	public void onPurchased(Purchase purchase) {
	}

	@Override
	public void onPurchaseFailed() {
		stopCheckWorker();
	}

	/**
	 * Stored SKUs are separated by "|" and trimmed, and the first one the inventory owns is
	 * chosen. Example: "a | b" with only b owned sets currentSku and purchase to b; its details
	 * are taken only if the inventory has them.
	 */
	private void processOwnedSkus(Inventory inventory) {
		Logger.logError("account check-- queryOrderIdFromServer");
		String skuStr = skuStore.getAllPurchaseSkus();
		if (skuStr != null && !"".equals(skuStr)) {
			// The bar is escaped because split takes a regex, where "|" means alternation.
			String[] skus = skuStr.split("\\|");
			int len = skus.length;
			for (int i = 0; i < len; i++) {
				currentSku = skus[i].trim();
				Logger.logError("account check-- mSku: " + currentSku);
				if (inventory.hasPurchase(currentSku)) {
					Logger.logInfo("account check-- has purchase: " + currentSku);
					purchase = inventory.getPurchase(currentSku);
					if (inventory.hasSkuDetail(currentSku)) {
						skuDetails = inventory.getSkuDetail(currentSku);
					}
					break;
				}
			}
		} else {
			Logger.logError("account check-- skuStr is null");
			// Reached only when the stored string is null or empty on this second read; a fixed
			// SKU is used instead.
			purchase = inventory.getPurchase("amc1_1");
			skuDetails = inventory.getSkuDetail("amc1_1");
		}
		// No owned purchase sends message 15; otherwise OrderCheckThread continues the check.
		if (purchase == null) {
			Logger.logError("account check-- purchase == null");
			handler.sendEmptyMessage(15);
		} else {
			new OrderCheckThread(this).start();
		}
	}

	private void setChecking(boolean checking) {
		this.checking = checking;
	}

	private void stopCheckWorker() {
		if (checkWorker != null) {
			checkWorker.release();
		}
	}
}
