/*
 * Bound service running in-app billing through IabHelper, exposed to clients by the
 * IabServiceBinder returned from onBind. startSetup creates the helper; until then queryInventory
 * and launchPurchaseFlow do nothing and handlePurchaseResult returns false. Each operation wraps
 * the client's listener in a callback object that also receives this service. dispose releases the
 * helper and stops the service.
 */
package com.jalnerel.mobilecare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnerel.mobilecare.framework.util.IabHelper;
import com.jalnerel.mobilecare.iabservice.IIABService;
import com.jalnerel.mobilecare.iabservice.IIabPurchaseFinishedListener;
import com.jalnerel.mobilecare.iabservice.IIabSetupListener;
import com.jalnerel.mobilecare.iabservice.IQueryInventoryListener;
import com.jalnerel.mobilecare.util.Logger;

public class IABService extends Service {

    private static final String TAG = "IABService-->";

    private IabHelper iabHelper;

    /**
     * One binder per service instance, returned to every bind.
     */
    IIABService.Stub binder = new IabServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public IABService() {
    }

    public static void log(String msg) {
        Logger.debug(TAG + msg);
    }

    public void startSetup(final IIabSetupListener listener) {
        String payload = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Each call builds a new helper and replaces the field.
        iabHelper = new IabHelper(payload);
        iabHelper.startSetup(new IabSetupCallback(this, listener));
    }

    public void queryInventory(final IQueryInventoryListener listener) {
        if (iabHelper != null) {
            iabHelper.queryInventoryAsync(new IabInventoryCallback(this, listener));
        }
    }

    public void launchPurchaseFlow(String sku, int requestCode, final IIabPurchaseFinishedListener listener) {
        if (iabHelper != null) {
            iabHelper.launchSubscriptionPurchaseFlow(null, sku, requestCode, new IabPurchaseCallback(this, listener));
        }
    }

    public boolean handlePurchaseResult(int requestCode, int resultCode, Intent data, final IIabPurchaseFinishedListener listener) {
        if (iabHelper != null) {
            // The boolean says whether the helper consumed this result; without a helper it is
            // always false, so the result counts as unhandled.
            return iabHelper.handleActivityResult(requestCode, resultCode, data, new IabPurchaseResultCallback(this, listener));
        }
        return false;
    }

    /**
     * The service runs in the app's own process (its binders are local), so disposing stops the
     * service only.
     */
    public void dispose() {
        if (iabHelper != null) {
            iabHelper.dispose();
        }

        // stopSelf runs even when there was no helper to dispose.
        stopSelf();
    }

}
