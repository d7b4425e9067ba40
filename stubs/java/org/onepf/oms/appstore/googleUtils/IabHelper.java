package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's billing callbacks (see org.onepf.oms.OpenIabHelper).
 */
public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
