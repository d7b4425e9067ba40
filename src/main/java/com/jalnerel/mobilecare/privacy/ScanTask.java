/*
 * Runs the payment guard scan off the UI thread and feeds each item result back into the
 * fragment's list. Results are published through ScanResultCallback. On completion the task
 * enables payment guard unless the user stopped early, then relabels the stop button.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.helper.PapScanItem;
import com.jalnerel.mobilecare.helper.PapScanner;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;
import com.jalnerel.mobilecare.util.BackgroundTask;

class ScanTask extends BackgroundTask<Void, PapScanItem, Void> {

    final PaymentGuardScanFragment owner;

    ScanTask(PaymentGuardScanFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onProgressUpdate(PapScanItem... values) {
        updateItems(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        PapScanner.scanAll(new ScanResultCallback(this));

        return null;
    }

    protected void updateItems(PapScanItem... results)
    {
        // Results that arrive after the activity is gone are dropped.
        if (owner.isActivityGone()) {
            return;
        }

        // Only the first value is used; it is copied into the list item with the same id, and a
        // result with no matching item changes nothing.
        PapScanItem result = results[0];
        for (Object object : owner.adapter.getItems()) {
            PapScanItem item = (PapScanItem) object;
            if (item.id == result.id) {
                item.copyFrom(result);
                owner.adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Clearing this first means a later stop leaves scanFinished false.
        owner.pendingScan = false;
        if(!owner.scanFinished) {
            PaymentGuardConfig.getInstance().setPaymentGuardEnabled(true);
        }

        if(!owner.isActivityGone()) {
            owner.stopButton.setText(translate("ok"));
        }
    }
}
