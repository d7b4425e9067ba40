/*
 * Stores payment-related state: two check timestamps as longs and the fields of one PaymentInfo as
 * eight string keys. setPaymentInfo, clearPaymentInfo and getPaymentInfo all use the same eight
 * keys. A new PaymentInfo is therefore filled from whatever was last set or cleared.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.model.PaymentInfo;

public class PaymentConfig extends IConfig {
	private final String CHECK_PAYMENT_PAGE_DOWNLOAD_TIME = "check_payment_page_download_time";

	private final String CHECK_ACCOUNT_TYPE_STATUS_TIME = "check_account_type_status_time";

	private final String ORDER_ID = "order_id";

	private final String ORDER_TYPE = "order_type";

	private final String ORDER_MONTH = "order_month";

	private final String ORDER_AMT = "order_amt";

	private final String PAYMENT_METHOD = "payment_method";

	private final String PAYMENT_TYPE = "payment_type";
	
	private final String SUB_ID="subscription_id";
	
	private final String PURCHASE_TOKEN="purchase_token";

	public void setPaymentPageTime(long currentTime) {
		setLong(CHECK_PAYMENT_PAGE_DOWNLOAD_TIME, currentTime);
	}

	public long getPageDownloadTime() {
		return getLong(CHECK_PAYMENT_PAGE_DOWNLOAD_TIME);
	}

	public void setAccountTypeStatusTime(long currentTime) {
		setLong(CHECK_ACCOUNT_TYPE_STATUS_TIME, currentTime);
	}

	public long getAccountTypeStatusTime() {
		return getLong(CHECK_ACCOUNT_TYPE_STATUS_TIME);
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		// All eight strings go through one editor and a single commit, so they are stored
		// together. A null paymentInfo throws before anything is written.
		db.edit().putString(ORDER_ID, paymentInfo.order_id)
				.putString(ORDER_TYPE, paymentInfo.order_type)
				.putString(ORDER_MONTH, paymentInfo.order_month)
				.putString(ORDER_AMT, paymentInfo.order_amt)
				.putString(PAYMENT_TYPE, paymentInfo.payment_type)
				.putString(PAYMENT_METHOD, paymentInfo.payment_method)
				.putString(SUB_ID, paymentInfo.subscription_id)
				.putString(PURCHASE_TOKEN, paymentInfo.purchase_token).commit();
	}

	public void clearPaymentInfo() {
		// Writes null under each of the same eight keys in one commit, so a later getPaymentInfo
		// sees none of the earlier order.
		db.edit().putString(ORDER_ID, null).putString(ORDER_TYPE, null)
				.putString(ORDER_MONTH, null).putString(ORDER_AMT, null)
				.putString(PAYMENT_TYPE, null).putString(PAYMENT_METHOD, null)
				.putString(SUB_ID, null)
				.putString(PURCHASE_TOKEN, null).commit();
	}

	public PaymentInfo getPaymentInfo() {
		// Builds a fresh object on each call; changing it does not change the stored values until
		// it is passed to setPaymentInfo.
		PaymentInfo paymentInfo = new PaymentInfo();
		paymentInfo.order_id = getString(ORDER_ID);
		paymentInfo.order_type = getString(ORDER_TYPE);
		paymentInfo.order_month = getString(ORDER_MONTH);
		paymentInfo.order_amt = getString(ORDER_AMT);
		paymentInfo.payment_type = getString(PAYMENT_TYPE);
		paymentInfo.payment_method = getString(PAYMENT_METHOD);
		paymentInfo.subscription_id = getString(SUB_ID);
		paymentInfo.purchase_token = getString(PURCHASE_TOKEN);
		return paymentInfo;
	}

}
