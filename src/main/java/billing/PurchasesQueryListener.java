/*
 * Gets the queried purchases as an ArrayList, or a status, code and message when the query fails.
 */
package billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public interface PurchasesQueryListener {

    void onPurchasesQueried(ArrayList<Purchase> purchases);

    void onPurchasesQueryFailed(BillingStatus status, final int code, final String debugMsg);

}
