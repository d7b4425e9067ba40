/*
 * Fills the submit screen's list with installed apps in two passes. The first pass adds apps that
 * were already submitted, as category 2. The second pass adds other installed, non-system apps
 * that can be offered, as category 1. Each app found goes to publishProgress, which reaches
 * onProgressUpdate and adds the app to the activity's adapter one at a time. doInBackground always
 * returns null, so onPostExecute only hides the loading view. onPreExecute shows that loading view
 * and disables the submit button before any work starts.
 */
package com.jalnerel.mobilecare.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.PackageManagerHelper;
import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.storage.PaymentSubmit;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PaymentAppLoadTask2 extends BackgroundTask<Void, PaymentAppItem, List<PaymentAppItem>> {

    /**
     * The background pass also reads from this activity: submitStore and getPackageName.
     */
    final PaymentProtectSubmitActivity activity;

    PaymentAppLoadTask2(PaymentProtectSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onProgressUpdate(PaymentAppItem... values) {
        addApps(values);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.show();
        // The button is disabled and dimmed while the list loads. This task does not turn it back
        // on.
        activity.submitButton.setEnabled(false);
        activity.submitButton.setTextColor(activity.getColor2(R.color.translucent_white_85));
    }


    /**
     * Collects the submit ids that PaymentAppSubmitTask saved; it stores package names as those
     * ids. A null list from the store gives an empty set, and duplicate ids collapse into one
     * entry.
     */
    private Set<String> getSubmittedPackageNames() {
        Set<String> set = new HashSet<>();
        List<PaymentSubmit> paymentSubmits = activity.submitStore.loadSubmits();
        if (paymentSubmits != null) {
            for (PaymentSubmit submit : paymentSubmits) {
                set.add(submit.getSubmitId());
            }
        }
        return set;
    }


    @Override
    protected List<PaymentAppItem> doInBackground(Void... params) {

        List<String> packageNames = PackageManagerHelper.getPackageNames();

        // With no installed package names, nothing is published and the list stays empty.
        // onPostExecute still runs and hides the loading view.
        if (packageNames == null || packageNames.isEmpty()) {
            return null;
        }

        List<PaymentAppInfo> appInfos = PaymentAppManager.getInstance().getPaymentApps();
        // Starts as the package list from PaymentAppManager, whose apps are skipped in both
        // passes. It then grows with each submitted app added, so the second pass does not list
        // those apps again.
        ArrayList<String> payPackageNames = new ArrayList<>();
        if (appInfos != null) {
            for (PaymentAppInfo info : appInfos) {
                payPackageNames.add(info.packageName);
            }
        }

        PackageManager pm = PackageManagerHelper.getPackageManager();

        //已提交的app
        Set<String> submittedApps = getSubmittedPackageNames();
        if (submittedApps != null) {
            for (String pkg : submittedApps) {
                if (payPackageNames.contains(pkg)) {//已存在
                    continue;
                }
                ApplicationInfo info = null;
                // A submitted package that is no longer installed throws NameNotFoundException.
                // That leaves info null, and the app is skipped below.
                try {
                    info = pm.getApplicationInfo(pkg, 0);
                } catch (PackageManager.NameNotFoundException e) {
                }

                if (info == null) {
                    continue;
                }

                CharSequence label = info.loadLabel(pm);
                if (label == null) {
                    continue;
                }
                Drawable icon = null;
                icon = info.loadIcon(pm);
                if (icon == null) {
                    continue;
                }

                // Submitted apps are all published before any category 1 app, so they come first
                // in the adapter. Adding pkg right after keeps the installed-apps pass from adding
                // it a second time as category 1.
                publishProgress(new PaymentAppItem(icon, label.toString(), pkg, 2));
                payPackageNames.add(pkg);
            }
        }

        //未提交的app
        String selfPackageName = activity.getPackageName();
        for (String pkg : packageNames) {

            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (appInfo == null) {
                continue;
            }

            // Skips system apps.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {//系统app
                continue;
            }

            // Skips the app this code runs in.
            if (TextUtils.equals(selfPackageName, appInfo.packageName)) {//本apk
                continue;
            }

            if (payPackageNames.contains(appInfo.packageName)) {//已存在
                continue;
            }

            CharSequence label = appInfo.loadLabel(pm);
            if (label == null) {
                continue;
            }
            // Skips apps whose label contains their own package name. For example, an app whose
            // label reads "com.example.app" for package com.example.app is left out.
            if (label.toString().contains(appInfo.packageName)) {
                continue;
            }

            Drawable icon = null;
            // Any failure while loading the icon counts as having no icon, so the app is skipped.
            try {
                icon = appInfo.loadIcon(pm);
            } catch (Throwable e) {
            }
            if (icon == null) {
                continue;
            }

            publishProgress(new PaymentAppItem(icon, label.toString(), appInfo.packageName, 1));
        }

        return null;
    }

    /**
     * Adds only values[0]. Each publishProgress call in doInBackground passes exactly one item.
     * Nothing is added once the activity is finishing.
     */
    protected void addApps(PaymentAppItem... values) {

        if (!activity.isFinishing()) {
            activity.adapter.addItem(values[0]);
        }

    }

    /**
     * The result is ignored; doInBackground always returns null.
     */
    @Override
    protected void onPostExecute(List<PaymentAppItem> result) {

        if (!activity.isFinishing()) {
            activity.loadingView.hide();
        }
    }


}
