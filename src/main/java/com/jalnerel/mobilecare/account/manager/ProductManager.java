package com.jalnerel.mobilecare.account.manager;

import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.storage.PurchaseStore;

/**
 * The two subscriptions the premium screens sell, by period: 3 is the yearly one, the product of
 * the purchase config (PurchaseStore: its order type, price and SKU), 1 the monthly one, which no
 * config names. The selected product (yearly until selectProduct) is the one bought.
 */
public class ProductManager {
    private final String monthlyOrderType = "1";
    private final String monthlyPrice = "1.99";
    private final String monthlySku = "amc1_month";

    private final PurchaseStore purchaseStore = new PurchaseStore();
    private int period = 3;

    public void selectProduct(int period) {
        this.period = period;
    }

    public String getPriceText(int period) {
        return "$" + (period == 1 ? monthlyPrice : purchaseStore.getPurchasePrice());
    }

    public String getSubscriptionId() {
        return period == 1 ? monthlySku : purchaseStore.getPurchaseSku();
    }

    public String getOrderType() {
        return period == 1 ? monthlyOrderType : purchaseStore.getPurchaseOrderType();
    }

    public String getOrderAmount() {
        return period == 1 ? monthlyPrice : purchaseStore.getPurchasePrice();
    }

    /** Saves the payment; the server commit follows the payment_commit_info message. */
    public void commitPaymentInfo(PaymentInfo paymentInfo) {
        purchaseStore.savePaymentInfo(paymentInfo);
    }
}
