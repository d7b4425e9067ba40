/*
 * On scan completion, it clears the guard screen's guardDialog reference before it checks the
 * stored guard setting. The reference is therefore dropped whether or not the screen is redrawn.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.privacy.ScanStopListener;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;

class PaymentGuardStateListener implements ScanStopListener {
    final PaymentGuardActivity activity;

    PaymentGuardStateListener(PaymentGuardActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onScanComplete() {
        this.activity.guardDialog = null;
        // showEnabledState runs only while the guard is enabled.
        if (PaymentGuardConfig.getInstance().isPaymentGuardEnabled()) {
            this.activity.showEnabledState();
        }
        return;
    }
}
