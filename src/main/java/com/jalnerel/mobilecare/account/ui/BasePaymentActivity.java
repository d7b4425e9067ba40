package com.jalnerel.mobilecare.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.model.PaymentInfo;
import com.jalnerel.mobilecare.common.net.NetworkChecker;
import com.jalnerel.mobilecare.event.EventCenter;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.InventoryResult;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.framework.util.Purchase;
import com.jalnerel.mobilecare.util.ToastUtil;
import com.jalnerel.mobilecare.payment.helper.PaymentHelper;
import com.jalnerel.mobilecare.payment.helper.PurchaseChecker;
import com.jalnerel.mobilecare.payment.model.OrderData;
import com.jalnerel.mobilecare.payment.model.PaymentStore;

public abstract class BasePaymentActivity extends BaseActivity implements com.jalnerel.mobilecare.payment.helper.PaymentHelper.PaymentListener{
    protected OrderData orderData;
    protected PaymentStore paymentStore;
    protected PaymentHelper iabHelper;
    private int purchaseState;
    protected PurchaseChecker purchaseChecker;
    protected final int stateNone = 0;
    protected final int stateReady = 1;

    public BasePaymentActivity() {
        this.paymentStore = PaymentStore.getInstance();
        this.orderData = new OrderData();
    }

    @Override
    public void onSetupDone() {
    }

    @Override
    public void onInventoryLoaded(final InventoryResult inventoryResult) {
    }

    private void handlePurchaseCheck() {
        if (!new NetworkChecker().isAvailable()) {
            return;
        }
        switch (this.purchaseState) {
            case stateNone: {
                this.startPayment();
                break;
            }
            case stateReady: {
                ToastUtil.show(this.getString(R.string.amc_code_purchase_page));
                break;
            }
        }
    }

    protected abstract void startPayment();

    @Override
    public void onPurchaseStarted() {
        this.purchaseState = stateReady;
    }

    @Override
    public void onPurchaseCancelled() {
        this.purchaseState = stateReady;
    }

    @Override
    public void onPurchaseFailed() {
        Logger.error("Purchase failed");
    }

    @Override
    public void onPurchaseReset() {
        this.purchaseState = stateNone;
    }

    @Override
    public void onPurchaseCompleted(final Purchase purchase) {
        paymentStore.setPurchaseStatus(1);
        final PaymentInfo info = new PaymentInfo();
        info.order_id = purchase.getOrderId();
        info.order_type = orderData.getOrderType();
        info.order_amt = orderData.getOrderAmount();
        info.payment_method = "0";
        info.subscription_id = orderData.getSubscriptionId();
        info.purchase_token = purchase.getToken();
        orderData.savePaymentInfo(info);
        EventCenter.getInstance().post("com.jalnerel.mobilecare.event.payment_commit_info");
    }

    @Override
    protected void onActivityResult(final int n, final int n2, final Intent intent) {
        if (!this.iabHelper.handleActivityResult(n, n2, intent)) {
            super.onActivityResult(n, n2, intent);
        } else {
            Logger.debug("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        EventCenter.getInstance().register("com.jalnerel.mobilecare.event.payment_success", eventReceiver);
        (this.iabHelper = new PaymentHelper(this)).setup();
        (this.purchaseChecker = new PurchaseChecker(this)).setCallback(new PurchaseChecker.PurchaseCallback() {
            @Override
            public void onCheck() {
                BasePaymentActivity.this.handlePurchaseCheck();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (this.iabHelper != null) {
            this.iabHelper.dispose();
        }
        EventCenter.getInstance().unregister("com.jalnerel.mobilecare.event.payment_success", eventReceiver);
        super.onDestroy();
    }
}
