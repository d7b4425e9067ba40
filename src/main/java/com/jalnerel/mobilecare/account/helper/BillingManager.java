package com.jalnerel.mobilecare.account.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.jalnerel.mobilecare.account.manager.ProductManager;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStatus;
import billing.ConnectionListener;
import billing.PurchaseListener;
import billing.PurchasesQueryListener;
import billing.SkuDetailsListener;

/**
 * The subscription screen's (account/ui/PaymentSelectActivity) client of the Play Billing Library:
 * connects to the store, reads the details of the two plans' subscriptions (ProductManager), buys
 * one and reads the account's subscriptions. Where the store is missing, the connection fails.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static BillingManager instance;
    private BillingClient client;
    private PurchaseListener purchaseListener;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public void connect(final ConnectionListener listener) {
        client = BillingClient.newBuilder(AppEnv.getContext()).setListener(this)
                .enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onConnected();
                } else {
                    listener.onConnectionFailed(BillingStatus.INIT_ERROR, result.getResponseCode(),
                            result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onConnectionFailed(BillingStatus.NET_ERROR,
                        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "disconnected");
            }
        });
    }

    public void querySkuDetails(final SkuDetailsListener listener) {
        ProductManager products = new ProductManager();
        List<String> skus = new ArrayList<>();
        for (int period : new int[]{1, 3}) {
            products.selectProduct(period);
            skus.add(products.getSubscriptionId());
        }
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus)
                .setType(BillingClient.SkuType.SUBS).build(), (result, details) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onSkuDetailsQueried(details == null ? new ArrayList<>() : new ArrayList<>(details));
            } else {
                listener.onSkuDetailsFailed(BillingStatus.QUERY_ERROR, result.getResponseCode(),
                        result.getDebugMessage());
            }
        });
    }

    public void launchPurchase(Activity activity, SkuDetails sku, PurchaseListener listener) {
        purchaseListener = listener;
        BillingResult result = client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(sku).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchasesUpdated(result, null);
        }
    }

    /** The store's answer to launchPurchase. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        PurchaseListener listener = purchaseListener;
        if (listener == null) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onPurchase(purchase);
            }
        } else {
            listener.onPurchaseFailed(BillingStatus.PURCHASE_ERROR, result.getResponseCode(),
                    result.getDebugMessage());
        }
    }

    public void queryPurchases(final PurchasesQueryListener listener) {
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onPurchasesQueried(new ArrayList<>(purchases));
            } else {
                listener.onPurchasesQueryFailed(BillingStatus.QUERY_ORDER_ERROR,
                        result.getResponseCode(), result.getDebugMessage());
            }
        });
    }

    public void release() {
        if (client != null) {
            client.endConnection();
            client = null;
        }
        purchaseListener = null;
    }
}
