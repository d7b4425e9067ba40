/*
 * Queries the server for the current purchase's order on a background thread and reports through
 * AccountChecker's handler. It sends 11 on success and 15 in every other case. The order id is
 * written back into the checker before the request. When the server returns error 12 and SKU
 * details exist, a PaymentInfo built from the purchase and SKU is saved first and
 * paymentCommitInfoAction is broadcast.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.GetOrderInfoRequest;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.util.Logger;

class OrderCheckThread extends Thread {
	final AccountChecker checker;
	OrderCheckThread(final AccountChecker checker) {
		super();
		this.checker = checker;
	}

	public void run() {
		//获取订单号
		Logger.logError("account check-- start query");
		this.checker.orderId = this.checker.purchase.getOrderId();
		GetOrderInfoRequest request = new GetOrderInfoRequest(this.checker.appContext);
		request.perform(this.checker.orderId);
		BaseApiResult result = request.getApiResult();
		if (result.isSuccess()) {
			Logger.logError("account check-- query orederid from server success");
			this.checker.handler.sendEmptyMessage(11);
		} else if (result.getErrorNum() == 12) {
			Logger.logError("account check-- order is not exist");
			if (this.checker.skuDetails != null) {
				PurchaseStore purchase = new PurchaseStore();
				PaymentInfo paymentInfo = new PaymentInfo();
				paymentInfo.order_id = this.checker.purchase.getOrderId();
				paymentInfo.order_type = "3";
				// A null price falls back to the fixed string "9.99".
				paymentInfo.order_amt = this.checker.skuDetails.getPrice() == null ? "9.99" : this.checker.skuDetails
						.getPrice();
				paymentInfo.payment_method = "0";
				// The checker's current SKU is stored as the subscription id.
				paymentInfo.subscription_id = this.checker.currentSku;
				paymentInfo.purchase_token = this.checker.purchase.getToken();
				purchase.savePaymentInfo(paymentInfo);
				EventBus.getInstance().sendAction(EventBus.paymentCommitInfoAction);
			}
			this.checker.handler.sendEmptyMessage(15);
		} else {
			this.checker.handler.sendEmptyMessage(15);
			Logger.logError("account check-- query orderid from server failed");
		}
	}
}
