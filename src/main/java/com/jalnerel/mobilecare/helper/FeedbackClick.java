/*
 * Button callback that opens FeedbackActivity, closes the alert dialog and finishes the host
 * activity.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.activity.FeedbackActivity;
import com.jalnerel.mobilecare.customview.ButtonCallback;

class FeedbackClick implements ButtonCallback {
	final PaymentDialogHelper host;

    FeedbackClick(PaymentDialogHelper owner) {
        host = owner;
    }

    @Override
	public void onButtonClick(Button button) {
		Intent intent = new Intent(host.context, FeedbackActivity.class);
		// NEW_TASK is needed because host.context may not be an Activity, and Android requires
		// that flag to start an activity from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		host.context.startActivity(intent);
		host.alertDialog.dismiss();
		// Skipped when there is no activity or it is already finishing.
		if (host.activity != null && !host.activity.isFinishing()) {
			host.activity.finish();
		}
	}
}
