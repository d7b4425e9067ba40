package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * Stand-in for OpenIAB (open in-app billing across app stores; not served by any registry,
 * billing is not rebuilt). It answers unpaid: setup succeeds and every purchase flow ends as
 * cancelled by the user. Only a test's own call to setTestPurchase gives it a purchase to report.
 */
public class OpenIabHelper {
    /** The billing response for a purchase the user cancelled. */
    private static final int USER_CANCELED = 1;

    private static Purchase testPurchase;

    public OpenIabHelper(Context context, Options options) {
    }

    /** For tests only: the purchase the next purchase flows report (null for none). */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            IabHelper.OnIabPurchaseFinishedListener listener) {
        if (testPurchase != null) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), testPurchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(USER_CANCELED, "User canceled."), null);
        }
    }

    /** No store activity is ever started, so no activity result belongs to billing. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public static class Options {
        public static class Builder {
            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder addStoreKey(String storeName, String publicKey) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
