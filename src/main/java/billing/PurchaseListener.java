/*
 * Receives one Purchase on success, or a status, code and message on failure.
 */
package billing;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {

    void onPurchase(Purchase purchase);

    void onPurchaseFailed(BillingStatus status, final int code, final String debugMsg);

}
