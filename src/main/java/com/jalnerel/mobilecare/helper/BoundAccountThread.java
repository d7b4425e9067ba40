/*
 * Runs on its own thread and sends a bound-account request with the stored email and order id. On
 * success it broadcasts an account update; on failure it only logs the outcome. Whatever the
 * result, it then posts message 14 to the checker's handler, so the caller learns that the attempt
 * is over.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Message;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.BoundAccountRequest;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.util.Logger;

class BoundAccountThread extends Thread {
    final AccountChecker owner;

    BoundAccountThread(AccountChecker accountChecker) {
        owner = accountChecker;
    }

    @Override
    public void run() {
        BoundAccountRequest request = new BoundAccountRequest(owner.appContext);
        request.perform(owner.accountStore.getEmail(), owner.orderId);
        BaseApiResult result = request.getApiResult();
        if (result.isSuccess()) {
            EventBus.getInstance().sendAction(EventBus.accountManagerUpdateAction);
            Logger.logInfo("bound success");
        } else {
            // Error 13 is only logged as an order id that is already bound; it does not trigger
            // the update broadcast.
            if (result.getErrorNum() == 13) {
                Logger.logInfo("orderid has been bound");
            } else {
                Logger.logInfo("bound failed");
            }
        }
        Message msg = new Message();
        msg.what = 14;
        msg.obj = "";
        owner.handler.sendMessage(msg);
    }
}
