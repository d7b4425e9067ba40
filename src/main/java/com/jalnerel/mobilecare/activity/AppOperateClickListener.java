/*
 * Click handler that asks PackageUtils to uninstall whatever package the owning activity holds in
 * targetPackage at the moment of the click.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.util.PackageUtils;

class AppOperateClickListener implements View.OnClickListener {

    final PrivacyAdvisorAppOperateActivity activity;

    AppOperateClickListener(PrivacyAdvisorAppOperateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PackageUtils.uninstall(activity.targetPackage);
    }
}
