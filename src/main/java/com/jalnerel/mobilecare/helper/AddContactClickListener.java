package com.jalnerel.mobilecare.helper;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * "Add to contacts" of CallBlockDialog: opens the contact editor with the caller's number.
 */
class AddContactClickListener implements View.OnClickListener {

	final CallBlockDialog dialog;

	AddContactClickListener(CallBlockDialog dialogPresenter) {
		dialog = dialogPresenter;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, dialog.phoneNumber);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.getContext().startActivity(intent);
		dialog.closeDialog();
	}
}
