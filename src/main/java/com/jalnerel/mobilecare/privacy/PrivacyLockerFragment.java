/*
 * Hosts the protected contact list inside the locker and hands loading, results and navigation to
 * a PrivacyAddressBookHelper created in onViewCreated. Two icons that belong to the activity are
 * restyled in onResume. Clicks routed to onViewClicked open either the privacy number screen or
 * the add-contact screen. The helper must exist before onResume, reset, isVerified and the result
 * callbacks run, and its listeners are unregistered in onDestroy.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.activity.PrivacyLockerActivity;
import com.jalnerel.mobilecare.helper.PrivacyAddressBookHelper;
import com.jalnerel.mobilecare.model.PasswordInfo;

public class PrivacyLockerFragment extends BasePasswordFragment {
	private PrivacyAddressBookHelper lockHelper;
	private ImageView confirmButton;
	private ImageView lockIcon;

	public static PrivacyLockerFragment newInstance(PasswordInfo passwordInfo) {
		PrivacyLockerFragment fragment = new PrivacyLockerFragment();
		fragment.setArguments(createArguments(passwordInfo, 4));
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903234, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Both icons are looked up in the activity, not in this fragment's view, so they live
		// outside this fragment's layout.
		lockIcon = getActivity().findViewById(R.id.iv_mask);
		confirmButton = getActivity().findViewById(R.id.complete_icon);
		lockHelper = new PrivacyAddressBookHelper((BaseActivity) getActivity(), view, passwordInfo, 0);
		lockHelper.reload();
	}

	@Override
	public void onDestroy() {
		if (lockHelper != null) {
			lockHelper.unregisterListeners();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The lock icon image is replaced only while the contact tab is selected. The confirm
		// button is restyled and given this fragment's click listener on every resume.
		if (PrivacyLockerActivity.selectedTab == PrivacyLockerActivity.TAB_CONTACT) {
			lockIcon.setImageResource(2130837511);
		}
		confirmButton.setImageResource(2130837509);
		confirmButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onViewClicked(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_mask) {
			reset();
		} else if (viewId == R.id.complete_icon) {
			lockHelper.dismissActionPanelIfShown();
			lockHelper.openAddContact();
		}
	}

	@Override
	public boolean handleKey(int keyCode, KeyEvent keyEvent) {
		return false;
	}

	@Override
	public boolean isVerified() {
		// Returns the helper's dismissActionPanelIfShown result, so this check also makes that
		// call.
		return lockHelper.dismissActionPanelIfShown();
	}

	@Override
	public void reset() {
		lockHelper.dismissActionPanelIfShown();
		lockHelper.openPrivacyNumberActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		lockHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPasswordResult(PasswordInfo password) {
		this.passwordInfo = password;
		lockHelper.setPasswordInfo(passwordInfo);
		// A new password is stored here and handed to the helper before the contacts are reloaded.
		lockHelper.loadContacts(0);
	}
}
