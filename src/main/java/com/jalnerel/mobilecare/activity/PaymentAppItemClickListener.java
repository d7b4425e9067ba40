/*
 * Handles taps in the payment app grid. An app whose signature matches is launched directly. Any
 * other app goes to the activity's menace-app dialog, together with its label and package name.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.helper.PaymentAppInfo;

class PaymentAppItemClickListener implements AdapterView.OnItemClickListener {
    final PaymentAppSetActivity activity;

    PaymentAppItemClickListener(PaymentAppSetActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the adapter's count and the entry against null, so a
        // stale tap does nothing.
        if (this.activity.appAdapter.getCount() > position) {
            PaymentAppInfo appInfo = this.activity.appAdapter.getItem(position);
            if (appInfo != null) {
                if (appInfo.signatureMatched) {
                    this.activity.launchApp(appInfo.packageName);
                } else {
                    this.activity.showMenaceAppDialog(appInfo.label, appInfo.packageName);
                }
            }
        }
        return;
    }
}
