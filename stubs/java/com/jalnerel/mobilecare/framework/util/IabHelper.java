package com.jalnerel.mobilecare.framework.util;

import android.app.Activity;
import android.content.Intent;

import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.InventoryCallback;
import com.jalnerel.mobilecare.util.Purchase;
import com.jalnerel.mobilecare.util.PurchaseCallback;
import com.jalnerel.mobilecare.util.SetupFinishedListener;

/**
 * Stand-in for Google Play in-app billing (not rebuilt). It answers unpaid: setup succeeds, the
 * inventory holds no purchase and every purchase flow ends as cancelled by the user. Only a test's
 * own call to setTestPurchase gives it a purchase to report.
 */
public class IabHelper {
    /** Play billing's BILLING_RESPONSE_RESULT_USER_CANCELED. */
    private static final int USER_CANCELED = 1;

    private static Purchase testPurchase;
    private static String testSku;

    public IabHelper(String base64PublicKey) {
    }

    /** For tests only: the purchase the stand-in reports for the given SKU (null for none). */
    public static void setTestPurchase(String sku, Purchase purchase) {
        testSku = sku;
        testPurchase = purchase;
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(InventoryCallback listener) {
        Inventory inventory = new Inventory();
        if (testPurchase != null) {
            inventory.getPurchases().put(testSku, testPurchase);
        }
        listener.onInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseCallback listener) {
        if (testPurchase != null && sku != null && sku.equals(testSku)) {
            listener.onPurchaseFinished(new IabResult(0, "Success"), testPurchase);
        } else {
            listener.onPurchaseFinished(new IabResult(USER_CANCELED, "User canceled."), null);
        }
    }

    /** No buy intent is ever started, so no activity result belongs to billing. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, PurchaseCallback listener) {
        return false;
    }

    public void dispose() {
    }
}
