/*
 * Gets an ArrayList of SkuDetails on success, or a status, code and message on failure.
 */
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public interface SkuDetailsListener {
    void onSkuDetailsQueried(ArrayList<SkuDetails> details);

    void onSkuDetailsFailed(BillingStatus status, final int code, final String msg);
}
