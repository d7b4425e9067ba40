/*
 * Lets the user choose where to pick numbers from before hiding them: contacts, call logs or SMS
 * logs. The PasswordInfo passed as "param1" must be present, or the screen closes at once. Each of
 * the three buttons opens PrivacyHideContentSelectActivity with its own mode. A successful
 * selection is passed straight back to this screen's caller.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.PasswordInfo;

public class PrivacyAddressBookAddFromNumberActivity extends BaseContactAndSMSActivity {

	private PasswordInfo passwordInfo;

	private final int startMode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			passwordInfo = (PasswordInfo) intent.getSerializableExtra("param1");
		}
		if (passwordInfo == null) {
			// super.onCreate runs on both paths because Android requires it even when the activity
			// finishes right away.
			super.onCreate(savedInstanceState);
			finish();
		} else {
			super.onCreate(savedInstanceState);
			initLayout(2130903235);
			Button btn = findClickable(R.id.select_record_add_from_contacts_btn);
			btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			btn.setText(getLocalString("from_contacts"));
			btn = findClickable(R.id.select_record_add_from_calllog_btn);
			btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			btn.setText(getLocalString("from_call_logs"));
			btn = findClickable(R.id.select_record_add_from_sms_btn);
			btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			btn.setText(getLocalString("from_sms_logs"));
		}
	}

	@Override
	protected Object getPageKey() {
		return getLocalString("hide_phone_numbers");
	}

	@Override
	protected void viewOnClick(View v) {
		// A repeated tap is dropped, so only one selection screen starts.
		if (isDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.select_record_add_from_contacts_btn) {
			// Mode 1 selects from contacts, 2 from call logs and 3 from SMS logs, sent as
			// "param1".
			startSelectActivity(1);
		} else if (id == R.id.select_record_add_from_calllog_btn) {
			startSelectActivity(2);
		} else if (id == R.id.select_record_add_from_sms_btn) {
			startSelectActivity(3);
		}
	}

	private void startSelectActivity(int mode) {
		Intent intent = new Intent(this, PrivacyHideContentSelectActivity.class);
		intent.putExtra("param1", mode);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK answer to request 1 closes this screen, with the selection data handed on
		// unchanged; a cancel leaves it open so another source can be tried.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}

}
