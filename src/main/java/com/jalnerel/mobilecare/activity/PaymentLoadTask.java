package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;

import com.jalnerel.mobilecare.helper.PapScanItem;
import com.jalnerel.mobilecare.helper.PapScanner;
import com.jalnerel.mobilecare.helper.ScanProgressListener;
import com.jalnerel.mobilecare.service.PaymentProtectionService;
import com.jalnerel.mobilecare.util.BackgroundTask;

/**
 * Runs the payment checks for the app picked on the payment protection screen, marks each row of
 * the panel as it goes, then enables the panel's button, which opens the app.
 */
class PaymentLoadTask extends BackgroundTask<Void, PapScanItem, Void> implements ScanProgressListener {

    final PaymentProtectionActivity activity;
    final String packageName;
    final String launchPackage;

    PaymentLoadTask(PaymentProtectionActivity activity, String packageName, String launchPackage) {
        this.activity = activity;
        this.packageName = packageName;
        this.launchPackage = launchPackage;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PapScanner.runScan(packageName, this);
        return null;
    }

    @Override
    public void onProgress(PapScanItem item, int overallPercent) {
        publishProgress(item);
    }

    @Override
    protected void onProgressUpdate(PapScanItem... values) {
        for (PapScanItem row : activity.adapter.getData()) {
            if (row.id == values[0].id) {
                row.copyFrom(values[0]);
                activity.adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /** The app is let through the guard service before it is opened, as on PaymentGuardActivity. */
    @Override
    protected void onPostExecute(Void result) {
        activity.confirmButton.setEnabled(true);
        activity.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentProtectionService.addIgnoredPackage(launchPackage);
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(launchPackage);
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }
        });
    }
}
