/*
 * Base for payment screens built on BillingHelper. onCreate subscribes to payment_success events,
 * sets up the helper, and gives PurchaseStateChecker a callback that runs handlePurchaseCheck.
 * That check starts payment through the subclass's startPayment only while purchaseState is
 * stateNone and the network is up; onPurchaseStarted and onPurchaseCancelled set stateReady, and
 * onPurchaseReset sets it back. onPurchased saves the order as PaymentInfo and broadcasts a commit
 * event; onDestroy releases the helper and unsubscribes.
 */
package com.jalnerel.mobilecare.account.ui;

import android.content.Intent;
import android.os.Bundle;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.ToastUtil;
import com.jalnerel.mobilecare.helper.BillingCallback;
import com.jalnerel.mobilecare.helper.BillingHelper;
import com.jalnerel.mobilecare.helper.Callback;
import com.jalnerel.mobilecare.helper.PurchaseStateChecker;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.PurchaseStore;

public abstract class BasePaymentActivity extends BaseActivity implements BillingCallback{
    protected PurchaseStore orderData;
    protected AccountPreferences paymentStore;
    protected BillingHelper iabHelper;
    /**
     * Starts at 0, i.e. stateNone, as an unset int field.
     */
    private int purchaseState;
    protected PurchaseStateChecker purchaseChecker;
    /**
     * Final ints with constant initializers are constant variables, which lets the switch in
     * handlePurchaseCheck use them as case labels.
     */
    protected final int stateNone = 0;
    protected final int stateReady = 1;

    public BasePaymentActivity() {
        this.paymentStore = AccountPreferences.getInstance();
        this.orderData = new PurchaseStore();
    }

    /** The payment events (payment_success) go to onEventReceived. */
    private final IntentListener eventReceiver = new IntentListener() {
        @Override
        public void onEvent(Intent intent) {
            onEventReceived(intent);
        }
    };

    /**
     * Empty by default; subclasses override it to act on payment_success events.
     */
    protected void onEventReceived(Intent intent) {
    }

    @Override
    public void onSetupFinished() {
    }

    @Override
    public void onInventoryLoaded(final Inventory inventoryResult) {
    }

    private void handlePurchaseCheck() {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        // In stateReady a toast is shown instead of a second payment; any other value does
        // nothing. With no network the method has already returned without either.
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

    /**
     * Started and cancelled both leave the state at stateReady, so further checks show the toast
     * until onPurchaseReset restores stateNone.
     */
    public void onPurchaseStarted() {
        this.purchaseState = stateReady;
    }

    public void onPurchaseCancelled() {
        this.purchaseState = stateReady;
    }

    @Override
    public void onPurchaseFailed() {
        Logger.error("Purchase failed");
    }

    public void onPurchaseReset() {
        this.purchaseState = stateNone;
    }

    @Override
    public void onPurchased(final Purchase purchase) {
        // Order id and token come from the purchase, and type, price and SKU from orderData; the
        // info is saved before the commit event is sent, so any receiver of that event runs after
        // the save.
        paymentStore.setAccountType(1);
        final PaymentInfo info = new PaymentInfo();
        info.order_id = purchase.getOrderId();
        info.order_type = orderData.getPurchaseOrderType();
        info.order_amt = orderData.getPurchasePrice();
        info.payment_method = "0";
        info.subscription_id = orderData.getPurchaseSku();
        info.purchase_token = purchase.getToken();
        orderData.savePaymentInfo(info);
        EventBus.getInstance().sendAction("com.jalnerel.mobilecare.event.payment_commit_info");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The billing helper sees each result first; only results it does not claim reach the
        // superclass.
        if (!this.iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.debug("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The same eventReceiver instance is removed in onDestroy, so it must stay one object per
        // activity.
        EventBus.getInstance().addListener("com.jalnerel.mobilecare.event.payment_success", eventReceiver);
        (this.iabHelper = new BillingHelper(this)).setup();
        (this.purchaseChecker = new PurchaseStateChecker(this)).setListener(new Callback() {
            @Override
            public void execute() {
                BasePaymentActivity.this.handlePurchaseCheck();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (this.iabHelper != null) {
            this.iabHelper.release();
        }
        EventBus.getInstance().removeListener("com.jalnerel.mobilecare.event.payment_success", eventReceiver);
        super.onDestroy();
    }
}
