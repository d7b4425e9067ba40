/*
 * Button callback that opens AccountManagerActivity, clearing any activities above it.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.activity.AccountManagerActivity;
import com.jalnerel.mobilecare.customview.ButtonCallback;

class OpenAccountManagerClick implements ButtonCallback {
	final PaymentDialogHelper host;

    OpenAccountManagerClick(PaymentDialogHelper owner) {
        host = owner;
    }

    @Override
	public void onButtonClick(Button button) {
		Intent intent = new Intent(host.context, AccountManagerActivity.class);
		// CLEAR_TOP reuses an existing instance of the activity and closes those above it;
		// NEW_TASK allows a start from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The alert dialog stays open after this click.
		host.context.startActivity(intent);
	}
}
