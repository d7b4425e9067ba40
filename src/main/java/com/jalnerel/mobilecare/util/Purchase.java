package com.jalnerel.mobilecare.util;

/**
 * One in-app purchase as the billing service reports it.
 */
public class Purchase {
    private final String orderId;
    private final String packageName;
    private final int purchaseState;
    private final String token;

    public Purchase(String orderId, String packageName, int purchaseState, String token) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.purchaseState = purchaseState;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getToken() {
        return token;
    }
}
