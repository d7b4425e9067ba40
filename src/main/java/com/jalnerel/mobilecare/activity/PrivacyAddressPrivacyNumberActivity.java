/*
 * Shows the private numbers held under one PasswordInfo, with an import button floating over the
 * list. PrivacyAddressBookHelper owns the list and the add-from-number flow. This activity
 * forwards activity results and Back presses to the helper, and gets onStarted and onFinished back
 * to hide and show the import button. On finish, the caller learns whether the helper changed
 * anything.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.lollipop.ReboundImageView;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.helper.HelperCallback;
import com.jalnerel.mobilecare.helper.PrivacyAddressBookHelper;
import com.jalnerel.mobilecare.model.PasswordInfo;

/**
 * Lists private numbers and starts imports through PrivacyAddressBookHelper. Importing requires an
 * activated license.
 */
public class PrivacyAddressPrivacyNumberActivity extends PrivacyPasswordVerifyActivity implements
		HelperCallback {

	private PrivacyAddressBookHelper privacyNumberPanel;
	private ReboundImageView importButton;

	private PasswordInfo passwordInfo;

	public static Intent createIntent(Context context, PasswordInfo passwordInfo) {
		Intent intent = new Intent(context, PrivacyAddressPrivacyNumberActivity.class);
		intent.putExtra("param2", passwordInfo);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// The PasswordInfo comes from "param2", the only extra createIntent sets.
			passwordInfo = (PasswordInfo) intent.getSerializableExtra("param2");
		}
		if (passwordInfo == null) {
			finish();
		}
		initLayout(2130903238);
		// The helper is bound to the included panel with mode 1. setCallback comes before reload,
		// so any callback the first load makes reaches this activity.
		privacyNumberPanel = new PrivacyAddressBookHelper(this, findViewById(R.id.include_panel), passwordInfo, 1);
		importButton = findClickable(R.id.privacy_import_btn);
		importButton.attachToRecyclerView((FreeRockRecyclerView) findViewById(R.id.privacy_number_list));

		privacyNumberPanel.setCallback(this);
		privacyNumberPanel.reload();
	}

	@Override
	protected Object getPageKey() {
		return getLocalString("privacy_private_contacts");
	}

	@Override
	protected void viewOnClick(View v) {
		int id = v.getId();
		if (id == R.id.privacy_import_btn) {
			// Import opens only when the helper is idle and the account is pro.
			if (!privacyNumberPanel.isLoading() && ensurePermission()) {
				privacyNumberPanel.openAddFromNumber();
			}
		}
	}

	protected boolean ensurePermission() {
		// Non-pro accounts see the upgrade prompt, and the click does nothing more.
		if (AccountTypeHelper.getInstance().isPro()) {
			return true;
		}
		AccountChecker2.getInstance().showProPrompt();
		return false;
	}

	@Override
	public void finish() {
		if (privacyNumberPanel != null && privacyNumberPanel.hasChanged()) {
			Intent intent = new Intent();
			// The result carries "param1" = true only when the helper reports a change.
			intent.putExtra("param1", true);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the helper, whatever its request code.
		privacyNumberPanel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the helper's action panel; the screen closes only when none was
		// showing.
		if (!privacyNumberPanel.dismissActionPanelIfShown()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onStarted() {
		importButton.setVisibility(View.GONE);
	}

	@Override
	public void onFinished() {
		importButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and unregistered only in onDestroy.
		importButton.registerSpringListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		importButton.unregisterSpringListener();
		if (privacyNumberPanel != null) {
			// The listener is cleared before destroy, so the panel no longer calls
			// onStarted/onFinished on this activity.
			privacyNumberPanel.setCallback(null);
			privacyNumberPanel.unregisterListeners();
			privacyNumberPanel = null;
		}
		super.onDestroy();
	}
}
