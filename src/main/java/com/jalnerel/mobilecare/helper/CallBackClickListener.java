package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Call back" of CallBlockDialog: opens the dialer on the caller's number.
 */
class CallBackClickListener implements View.OnClickListener {

	final CallBlockDialog dialog;

	CallBackClickListener(CallBlockDialog dialogPresenter) {
		dialog = dialogPresenter;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialog.phoneNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.getContext().startActivity(intent);
		dialog.closeDialog();
	}
}
