package com.jalnerel.mobilecare.util;

import android.os.Bundle;

public interface PurchaseCallback {
    /** The buy intent bundle ("BUY_INTENT") the caller launches. */
    void onBundleReceived(Bundle bundle);

    void onPurchaseFinished(IabResult result, Purchase purchase);
}
