package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's purchase record (see org.onepf.oms.OpenIabHelper).
 */
public class Purchase {
    private final String orderId;
    private final String token;

    public Purchase(String orderId, String token) {
        this.orderId = orderId;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }
}
