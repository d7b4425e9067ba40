/*
 * Commits a saved purchase to the server off the main thread, retrying failed requests. On success
 * it clears the saved PaymentInfo, sets the account check tag and sends message 5 to the owner's
 * handler. After the last failed retry it saves the info back, clears the tag and sends message 6.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.PaymentApiRequest;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

class CommitPaymentThread extends Thread {
	final PaymentDialogHelper owner;
	
	CommitPaymentThread(PaymentDialogHelper owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Set first, so the owner's startCommitThread and showWaitDialog refuse to start anything
		// while this runs.
		owner.committing = true;
		PurchaseStore store = new PurchaseStore();
		PaymentInfo info = store.loadPaymentInfo();
		Logger.logError("orderid:" + info.order_id + ",ordertype:"
				+ info.order_type + ",sub:" + info.subscription_id);
		PaymentApiRequest request = new PaymentApiRequest(owner.context, DeviceId.getDeviceId(),
				info.payment_method, info.order_id, info.order_type,
				info.subscription_id, info.purchase_token, info.order_amt,String.valueOf(AppEnv.getVersionCode()));
		request.perform();
		Logger.logInfo("commit.......");
		owner.writeLog("Commit to server", "commit.....");
		BaseApiResult result = request.getApiResult();
		// The request runs once before the loop and again in each failing pass, so there are up to
		// four attempts; the failure path fires only when the retry in pass i=2 also fails.
		for (int i = 0; i < 3; i++) {
			if (result.isSuccess()) {
				Logger.logInfo("commit is success");
				owner.writeLog("Commit to server", "success");
				store.clearPaymentInfo();
				owner.handler.sendEmptyMessage(5);
				owner.account.setCheckTag(true);
				break;
			} else {
				request.perform();
				result = request.getApiResult();
				if(!result.isSuccess() && i>=2) {
					owner.writeLog("Commit to server", result.mResult);
					store.savePaymentInfo(info);
					owner.account.setCheckTag(false);
					owner.handler.sendEmptyMessage(6);
				}
			}
		}
	}
}
