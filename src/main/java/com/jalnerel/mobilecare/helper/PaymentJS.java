/*
 * Bridges a payment web page to in-app billing through OpenIab. An instance is built with the
 * hosting Activity, and page script calls its @JavascriptInterface methods purchase, useLicense
 * and freeTrial. The constructor shows a loading dialog and starts billing setup asynchronously;
 * mSupport and iab_setup_str record the outcome, and purchase refuses to proceed, showing that
 * message, until setup has succeeded. A purchase stores the order fields on the instance and
 * launches the subscription flow, and the finish listener reads them back to build and save a
 * PaymentInfo. The hosting activity must forward its activity results through handleData and call
 * clean to dispose the helper.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.webkit.JavascriptInterface;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.LicenseCodeActivity;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.PaymentConfig;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetUtils;

import java.io.File;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * payment class
 */
public class PaymentJS {
	private FreeRockDialog mDialog;

	private Activity mActivity;
	private Context mContext = ApplicationUtil.getAppContext();
	private FreeRockToast mToast;
	private PayToServerHelper mPayToServerHelper;
	private FreeRockLoadingDialog mLoading;
	private AccountManagerConfig mConfig = new AccountManagerConfig();
	private PaymentConfig mPaymentConfig = new PaymentConfig();
	/**
	 * Written into payment_method of every successful purchase record.
	 */
	private final String PAYMETHOD = "2";

	/**
	 * Static, so the SKU mapping in purchase happens once per process; later calls with a
	 * different sku string do not remap SKU_PREMIUM.
	 */
	private static boolean mLoadSku = false;
	private static final String SKU_PREMIUM = "sku_premium";

	private boolean mSupport = false;
	/**
	 * Filled by purchase and read back by mPurchaseFinishedListener, so the saved record reflects
	 * the most recent purchase call.
	 */
	private String orderType, amount, sku, static_type, static_month,
			iab_setup_str = "";
	private OpenIabHelper mHelper;
	/**
	 * Passed to launchSubscriptionPurchaseFlow; handleData hands the activity result to
	 * mHelper.handleActivityResult, which checks it against this code.
	 */
	static final int RC_REQUEST = 10001;

	public PaymentJS(Activity activity) {
		mActivity = activity;
		if (mLoading == null) {
			mLoading = new FreeRockLoadingDialog(mActivity);
		}
		mLoading.show();
		OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder();
		// Registers the key returned by ApplicationUtil for the store name that ApplicationUtil
		// reports.
		builder.setVerifyMode(1);
		builder.addStoreKey(ApplicationUtil.getStoreName(),
				ApplicationUtil.getStoreKey());
		mHelper = new OpenIabHelper(mActivity, builder.build());

		try {
			// The callback runs later and dismisses the loading dialog on both success and
			// failure; its message is kept so purchase can show it.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						mSupport = true;
					}
					if (mLoading != null) {
						mLoading.dismiss();
					}
					iab_setup_str = result.getMessage();
					writeLog("Iab Setup", iab_setup_str);
					Logger.i("support:" + mSupport);
				}
			});
		} catch (NullPointerException e) {
			// A NullPointerException during setup leaves billing unsupported; the message is
			// chosen by market name, and any market other than the aptoide and appland names gets
			// the yandex text.
			mSupport = false;
			if (mLoading != null) {
				mLoading.dismiss();
			}
			String market_name = ApplicationUtil.getPaymentMarketName();
			if (market_name.equals(mContext.getResources().getString(
					R.string.aptoide_market_name))) {
				iab_setup_str = mContext.getResources().getString(
						R.string.aptoide_is_not_found);
			} else if (market_name.equals(mContext.getResources().getString(
					R.string.appland_market_name))) {
				iab_setup_str = mContext.getResources().getString(
						R.string.appland_is_not_found);
			} else {
				iab_setup_str = mContext.getResources().getString(
						R.string.yandex_is_not_found);
			}
			writeLog("Iab Setup", iab_setup_str);
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mActivity != null || !mActivity.isFinishing()) {
				mActivity.finish();
			}
		}
	};

	@JavascriptInterface
	public void purchase(String ordertype, String amount, String sku,
			String static_type, String static_month) {
		Logger.i("Support:" + mSupport + ",sku: " + sku);
		GoogleAnalyticsHelper.getInstance().sendEvent("activate_all");
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Until setup reports success mSupport stays false, so the call shows the setup message if
		// one exists and returns.
		if (mHelper == null || !mSupport) {
			if (!"".equals(iab_setup_str)) {
				showTip(iab_setup_str, false);
			}
			return;
		}
		boolean isOk = checkNetWork();
		if (!isOk) {
			return;
		}
		if (!mLoadSku) {
			SkuManager.getInstance().mapSku(SKU_PREMIUM,
					ApplicationUtil.getStoreName(), sku);
			mLoadSku = true;
		}

		this.orderType = ordertype;
		this.amount = amount;
		this.sku = sku;
		this.static_type = static_type;
		this.static_month = static_month;
		Logger.i("purchase: " + ordertype + "," + amount + "," + sku + ","
				+ static_type + "," + static_month);
		// The outcome reaches mPurchaseFinishedListener only after the activity forwards the
		// result through handleData.
		mHelper.launchSubscriptionPurchaseFlow(mActivity, sku, RC_REQUEST,
				mPurchaseFinishedListener);
	}

	/**
	 * On failure it only logs. On success it sets account type 1, combines the Purchase order id
	 * and token with the stored order fields, saves the PaymentInfo, broadcasts PAYMENT_SUCCESS
	 * and finishes the activity.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				Logger.d("failed");
				writeLog("Purchase failed", result.getMessage());
			} else {
				mConfig.setAccountType(1);
				PaymentInfo info = new PaymentInfo();
				info.order_id = purchase.getOrderId();
				info.order_type = orderType;
				info.order_month = static_month;
				info.order_amt = amount;
				info.payment_type = static_type;
				info.payment_method = PAYMETHOD;
				info.subscription_id = sku;
				info.purchase_token = purchase.getToken();
				mPaymentConfig.setPaymentInfo(info);
				SystemMessage.getInstance().send(SystemMessage.PAYMENT_SUCCESS);
				writeLog("Purchase Finished",
						"Google Play has been deducted.Watting for commit....");
				if (mActivity != null || !mActivity.isFinishing()) {
					mActivity.finish();
				}
			}
		}
	};

	@JavascriptInterface
	public void useLicense() {
		boolean isOk = checkNetWork();
		if (isOk) {
			Logger.i("---useLicense---");
			Intent intent = new Intent();
			intent.setClass(mActivity, LicenseCodeActivity.class);
			mActivity.startActivity(intent);
		}
	}

	@JavascriptInterface
	public void freeTrial() {
		boolean isOk = checkNetWork();
		if (isOk) {
			Logger.i("---freeTrial---");
			// Created on first use and reused for later free-trial requests from this instance.
			if (mPayToServerHelper == null) {
				mPayToServerHelper = new PayToServerHelper();
			}
			mPayToServerHelper.checkFreeTrial(mActivity);
		}
	}

	/**
	 * Returns false and shows a toast when no network is available; purchase, useLicense and
	 * freeTrial each stop on false.
	 */
	private boolean checkNetWork() {
		boolean isOk = true;
		if (!NetUtils.isNetworkAvailable()) {
			if (mToast == null) {
				mToast = new FreeRockToast(mContext);
			}
			mToast.setMessage(mContext
					.getString(R.string.network_unavailable_desc));
			mToast.show();
			isOk = false;
		}
		return isOk;
	}

	/**
	 * When isExist is true, pressing OK also finishes the activity; the only caller, purchase,
	 * passes false, so the page stays open.
	 */
	private void showTip(String msg, final boolean isExist) {
		mDialog = new FreeRockDialog(mContext);
		mDialog.setMessage(msg);
		mDialog.setPositiveButton(mContext.getString(R.string.ok),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						mDialog.cancel();
						if (isExist) {
							if (mActivity != null || !mActivity.isFinishing()) {
								mActivity.finish();
							}
						}
					}
				});
		mDialog.show();
	}

	/**
	 * Logs the entry and writes "tag: content" to purchase.log through Logger.write2Log; a failed
	 * write is only reported in the log.
	 */
	private void writeLog(String tag, String content) {
		Logger.i(tag + "," + content);
		File logFile = Logger.getLogFile("purchase.log", false);
		String log = tag + ": " + content;
		boolean flag = Logger.write2Log(log, logFile);
		if (flag) {
			Logger.i("Success will log to file");
		} else {
			Logger.i("Save log to file failed");
		}
	}

	/**
	 * Returns false when no helper was built; otherwise it returns whether OpenIab handled the
	 * result.
	 */
	public boolean handleData(int requestCode, int resultCode, Intent data) {
		if (mHelper == null) {
			return false;
		}
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Disposes the billing helper; the instance's setup state is not reset here.
	 */
	public void clean() {
		Logger.i("clean");
		if (mHelper != null) {
			mHelper.dispose();
		}
	}
}
