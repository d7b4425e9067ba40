/*
 * Loads payment apps off the UI thread, keeps only those whose signature matches, and fills either
 * the activity's grid or an empty-state message. When acquireLock is set, the background step
 * blocks on loadLock until PaymentAppLayoutListener releases it. The results are then shown only
 * after the header is laid out, and the container height is adjusted to fit.
 */
package com.jalnerel.mobilecare.activity;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.helper.PaymentAppInfo;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.List;

class PaymentAppLoadTask extends BackgroundTask<Void, Void, List<PaymentAppInfo>> {
    final PaymentAppSetActivity activity;
    final boolean acquireLock;

    PaymentAppLoadTask(PaymentAppSetActivity activity, boolean acquireLock) {
        super();
        this.activity = activity;
        this.acquireLock = acquireLock;
        return;
    }

    @Override
    protected List<PaymentAppInfo> doInBackground(Void... params) {
        List<PaymentAppInfo> apps = PaymentAppManager.getInstance().getPaymentApps();
        if (apps != null) {
            // The list is walked from the end so that a removal never shifts an entry not yet
            // checked. With three apps, removing index 2 leaves indices 1 and 0 where they were.
            int index = (apps.size() - 1);
            while (index >= 0) {
                if (!apps.get(index).signatureMatched) {
                    apps.remove(index);
                }
                index += -1;
            }
        }
        if (this.acquireLock) {
            // Waits until the header layout has been measured
            try {
                this.activity.loadLock.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // The permit is given back at once, so the lock is not kept after the wait is
                // over.
                this.activity.loadLock.release();
            }
        }
        return apps;
    }

    @Override
    protected void onPostExecute(List<PaymentAppInfo> apps) {
        this.activity.appItems.clear();
        if (apps != null) {
            this.activity.appItems.addAll(apps);
        }
        if (this.activity.appItems.isEmpty()) {
            this.activity.appGrid.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
            TextView emptyView = this.activity.emptyView;
            PaymentAppSetActivity setActivity = this.activity;
            emptyView.setText(setActivity.createSubmitSpan());
            // The empty text holds a clickable span, and such a span reacts to taps only when
            // LinkMovementMethod is set.
            this.activity.emptyView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            this.activity.appAdapter.setItems(this.activity.appItems);
        }
        this.activity.showHeader();
        if (this.acquireLock) {
            this.activity.adjustContainerHeight();
        }
        return;
    }

    @Override
    protected void onPreExecute() {
        this.activity.emptyView.setVisibility(View.GONE);
        return;
    }
}
