/*
 * Shows a dialog for the phone number passed in the "param1" extra, finishing at once when that
 * number is missing or empty, and closing the activity without animation when the dialog is
 * dismissed.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.ReceivedCallDialog;
import com.jalnerel.mobilecare.util.Logger;

public class ReceivedCallTipActivity extends Activity {
    private static final int RECE_DIALOG_ID = 0x11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = getIntent().getStringExtra("param1");
        Logger.d("------received number:" + number);

        // An absent or empty number leaves nothing to show, so no dialog is created.
        if (TextUtils.isEmpty(number)) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("param1", number);
            // Leads to onCreateDialog below with this id and bundle, where the ReceivedCallDialog
            // is built.
            showDialog(RECE_DIALOG_ID, bundle);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case RECE_DIALOG_ID:
                Dialog dialog = new ReceivedCallDialog(this, args);
                // close the activity together with the dialog
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                return dialog;
            default:
                return super.onCreateDialog(id, args);
        }
    }

	@Override
	public void finish() {
		super.finish();
		// Zero for both enter and exit animations removes the transition, including when finish
		// runs from the dismiss listener.
		overridePendingTransition(0, 0);
	}
}
