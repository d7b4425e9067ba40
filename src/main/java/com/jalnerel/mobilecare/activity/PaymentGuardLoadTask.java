/*
 * Builds the payment guard's app list in the background and shows it with a status tip.
 * Matching-signature apps and the remaining apps each keep the order in which they were found. A
 * trailing 'other app' entry with a gray add icon is then appended. showLoading decides whether
 * the activity's dialog is shown before the load and hidden after it. The result is applied only
 * while the activity is not finishing.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;
import com.jalnerel.mobilecare.storage.PaymentGuardDao;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Iterator;

class PaymentGuardLoadTask extends BackgroundTask<Void, Void, ArrayList<PaymentAppInfo>> {
    final PaymentGuardActivity activity;
    final boolean showLoading;

    PaymentGuardLoadTask(PaymentGuardActivity activity, boolean showLoading) {
        super();
        this.activity = activity;
        this.showLoading = showLoading;
        return;
    }

    @Override
    protected ArrayList<PaymentAppInfo> doInBackground(Void... params) {
        ArrayList<PaymentAppInfo> apps = PaymentAppManager.getInstance().getPaymentApps();
        if (apps == null) {
            // A null list is logged and replaced with an empty one, so the result still ends with
            // the 'other app' entry.
            PaymentGuardDao.getInstance().log("PaymentGuardManager.getInstance().loadPaymentApps: is null");
            apps = new ArrayList<>();
        }
        ArrayList<PaymentAppInfo> matchedApps = new ArrayList<>();
        ArrayList<PaymentAppInfo> otherApps = new ArrayList<>();
        Iterator<PaymentAppInfo> iterator = apps.iterator();
        while (iterator.hasNext()) {
            PaymentAppInfo appInfo = iterator.next();
            if (appInfo.signatureMatched) {
                matchedApps.add(appInfo);
            } else {
                otherApps.add(appInfo);
            }
        }
        // Apps with a matching signature come first
        apps.clear();
        apps.addAll(matchedApps);
        apps.addAll(otherApps);
        matchedApps.clear();
        otherApps.clear();
        // Only the icon and label are set on this entry here.
        PaymentAppInfo otherAppEntry = new PaymentAppInfo();
        otherAppEntry.icon = this.activity.getResources().getDrawable(R.drawable.icon_add_gray);
        otherAppEntry.label = this.translate("other_app");
        apps.add(otherAppEntry);
        return apps;
    }

    @Override
    protected void onPreExecute() {
        if (this.showLoading) {
            this.activity.dialogHelper.show();
        }
        return;
    }

    @Override
    protected void onPostExecute(ArrayList<PaymentAppInfo> apps) {
        if (!this.activity.isFinishing()) {
            if (this.showLoading) {
                this.activity.dialogHelper.hide();
            }
            this.activity.adapter.replaceItems(apps);
            // The tip follows the stored guard setting, not the list. With the guard off, the app
            // count is not shown at all.
            if (PaymentGuardConfig.getInstance().isPaymentGuardEnabled()) {
                TextView tipsView = this.activity.tipsView;
                Object[] formatArgs = new Object[1];
                // One is subtracted so that the added 'other app' entry is not counted. Three apps
                // plus that entry, held by the adapter as given, produce a tip showing 3.
                formatArgs[0] = Integer.valueOf((this.activity.adapter.getItemCount() - 1));
                tipsView.setText(this.formatMessage("payment_guard_on_tips", formatArgs));
            } else {
                this.activity.tipsView.setText(this.translate("payment_guard_off_tips"));
            }
        }
        return;
    }
}
