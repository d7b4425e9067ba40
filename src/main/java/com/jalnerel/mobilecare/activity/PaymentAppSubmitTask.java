/*
 * Uploads the apps ticked in the submit list and records them locally once the server accepts
 * them. doInBackground builds one Apps entry per checked item, holding the package name, the label
 * and a signature hash string, and sends all entries in one request. On success it saves each
 * package with its hash to submitStore. PaymentAppLoadTask2 later reads that store to mark apps as
 * submitted. The count returned decides whether onPostExecute shows a failure toast or a success
 * dialog.
 */
package com.jalnerel.mobilecare.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.api.PaymentAppSubmitApiParamEntity.Apps;
import com.jalnerel.mobilecare.api.PaymentAppSubmitRequest;
import com.jalnerel.mobilecare.helper.PackageManagerHelper;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.storage.PaymentSubmit;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

class PaymentAppSubmitTask extends BackgroundTask<Void, Void, Integer> {

    final PaymentProtectSubmitActivity activity;

    PaymentAppSubmitTask(PaymentProtectSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        List<PaymentAppItem> items = activity.adapter.getCheckedItems();
        ArrayList<Apps> payApps = new ArrayList<>();

        PackageManager pm = PackageManagerHelper.getPackageManager();

        for (PaymentAppItem item : items) {
            Apps app = new Apps();
            app.pkgname = item.pkgName;
            app.appname = item.label;

            PackageInfo packageInfo = null;
            try {
                // If an app was uninstalled after the list was built, NameNotFoundException skips
                // it. An entry is added only after its hash is set, so no entry goes out
                // half-filled.
                packageInfo = pm.getPackageInfo(item.pkgName, PackageManager.GET_SIGNATURES);
                app.signcode = Integer.toString(PaymentAppManager.signatureHash(packageInfo.signatures));
                payApps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        // With nothing left to send, the task returns 0 without making a request, and the user
        // sees the failure toast.
        if (payApps.isEmpty()) {
            return 0;
        }
        PaymentAppSubmitRequest request = new PaymentAppSubmitRequest(activity, payApps);
        request.perform();

        // A failed request also returns 0, and nothing is saved locally.
        if (request.getApiResult().isSuccess()) {//上传成功

            ArrayList<PaymentSubmit> paymentSubmits = new ArrayList<PaymentSubmit>();
            PaymentSubmit submitted = null;

            for (Apps apps : payApps) {
                submitted = new PaymentSubmit();
                submitted.setSubmitId(apps.pkgname);
                submitted.setSubmitValue(apps.signcode);
                paymentSubmits.add(submitted);
            }

            // Each record stores the package name as its id and the signature hash string as its
            // value.
            activity.submitStore.saveSubmits(paymentSubmits);
            // For example, if three apps are ticked and one has since been uninstalled, the task
            // returns 2, and that number goes into the success message.
            return payApps.size();

        }

        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.loadingView.hide();
        // A result of zero or less shows the failure toast; any positive count shows the success
        // dialog.
        if (result <= 0) {
            activity.showToast(translate("pap_app_submit_failed_tips"));
        } else {
            activity.showDialog(null, formatMessage("pap_app_submit_success_tips", result), true);
        }
    }
}
