/*
 * Background sync of the device profile with the server. On success it may first fetch the
 * purchase configuration, then posts the requested code to PurchaseHelper's handler. On failure it
 * posts nothing, so no dialog or billing step follows.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.GetProfileSynApiRequest;
import com.jalnerel.mobilecare.storage.VersionPrefs;

class SyncProfileThread extends Thread {
    final PurchaseHelper owner;
    final String messageWhat;

    SyncProfileThread(PurchaseHelper paymentHelper, String what) {
        owner = paymentHelper;
        messageWhat = what;
    }

    @Override
    public void run() {
        VersionPrefs versionPrefs = VersionPrefs.getInstance();
        GetProfileSynApiRequest syncProfileRequest = new GetProfileSynApiRequest(owner.context, DeviceId.getDeviceId(), versionPrefs.getVersionCode());
        syncProfileRequest.perform();

        if (syncProfileRequest.getApiResult().isSuccess()) {
            // Throws NumberFormatException if messageWhat is not a decimal integer, ending the
            // thread before anything is posted.
            int result = Integer.valueOf(messageWhat);
            // The config is fetched synchronously, before the message is posted, only for a
            // type-zero account asking to verify (code 2) with no known SKU.
            if (owner.account.isTypeZero() && result == 2 && (owner.currentSku == null || "".equals(owner.currentSku))) {
                PurchaseConfigManager.getInstance().fetchPurchaseConfig();
            }
            owner.handler.sendEmptyMessage(result);
        }
    }
}
