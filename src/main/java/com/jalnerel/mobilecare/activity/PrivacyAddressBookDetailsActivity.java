/*
 * Shows one hidden number's private records in two swipeable tabs, messages first and call logs
 * second. The caller must supply the number and a PasswordInfo, otherwise the screen closes.
 * refreshCounts keeps two flags saying whether the number still has records of each type, and it
 * runs again whenever a record-change message arrives. Leaving a tab, by swiping or by finishing,
 * calls the database delete for that tab's type when its flag is set. finish then reports the
 * change to the caller.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnerel.mobilecare.helper.ActivityStateHelper;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.preference.PrivacyPreferenceActivity;
import com.jalnerel.mobilecare.privacy.CallLogSmsFragment;
import com.jalnerel.mobilecare.privacy.PrivacyCallLogFragment;
import com.jalnerel.mobilecare.privacy.PrivacyRecordFragment;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.DisplayUtil;

import java.util.ArrayList;

public class PrivacyAddressBookDetailsActivity extends BaseTableActivity {

	/**
	 * The list index matches the tab position: 0 holds the message fragment and 1 the call-log
	 * fragment.
	 */
	private ArrayList<PrivacyRecordFragment<?>> tabFragments;

	private String contactKey;
	private String phoneNumber;
	private int sourceType;
	private PasswordInfo passwordInfo;

	/**
	 * Set by tabs through setLoading and read by onDataReady.
	 */
	private boolean hasPrivacyPermission;
	private ActivityStateHelper stateHelper;
	/**
	 * Set when a delete call ran or refresh was called; finish then returns RESULT_OK.
	 */
	private boolean resultChanged;

	public static final int TAB_MESSAGE = 0;
	public static final int TAB_CALL_LOG = 1;

	/**
	 * Filled by refreshCounts and cleared by saveTabChanges after its delete call.
	 */
	private boolean hasCallRecords = false;
	private boolean hasMessageRecords = false;

	public static Intent createIntent(Context context, String contactKey, String phoneNumber,
			int sourceType, int returnTabIndex, PasswordInfo passwordInfo) {
		Intent intent = new Intent(context, PrivacyAddressBookDetailsActivity.class);
		intent.putExtra("param1", contactKey);
		intent.putExtra("param2", phoneNumber);
		intent.putExtra("param3", sourceType);
		intent.putExtra("param4", passwordInfo);
		intent.putExtra("tab_index", returnTabIndex);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			stateHelper = new ActivityStateHelper(this);
			contactKey = intent.getStringExtra("param1");
			phoneNumber = intent.getStringExtra("param2");
			// sourceType falls back to 1 when the extra is absent.
			sourceType = intent.getIntExtra("param3", 1);
			passwordInfo = (PasswordInfo) intent.getSerializableExtra("param4");
		}

		if (TextUtils.isEmpty(phoneNumber) || passwordInfo == null) {
			finish();
		} else {
			hasPrivacyPermission = false;
			resultChanged = false;

			setupViews(2130903233);
			tabStrip.setTabPaddingLeftRight(DisplayUtil.scaleToPx(50.0F));

			rightIcon.setImageResource(2130837934);
			rightIcon.setVisibility(View.VISIBLE);

			registerMessage(MessageCenter.ACTION_CALL_RECORDS_CHANGED);
			registerMessage(MessageCenter.ACTION_MESSAGE_RECORDS_CHANGED);
			refreshCounts();
		}
	}

	@Override
	protected android.support.v4.view.PagerAdapter createPagerAdapter() {
		String[] tabs = { getLocalString("message_str"), getLocalString("junkfile_type_call_log_str") };
		tabFragments = new ArrayList<>();
		// The order must match the tabs array and the TAB_ constants: type 2 is the message tab at
		// index 0, and type 1 is the call-log tab at index 1.
		tabFragments.add(createTabFragment(2));
		tabFragments.add(createTabFragment(1));
		return createAdapter(tabs, tabFragments);
	}

	@Override
	public void onPageSelected(int index) {
		// Both calls read currentTab before super.onPageSelected is reached, so they act on the
		// tab being left.
		saveTabChanges(currentTab);
		tabFragments.get(currentTab).exitEditMode();
		super.onPageSelected(index);
	}

	private void saveTabChanges(int index) {
		// The message tab pairs with the type-2 delete and count, and the call-log tab with type
		// 1. A flag is cleared after its delete, so the call runs once until refreshCounts finds
		// records again.
		switch (index) {
		case TAB_MESSAGE:
			if (hasMessageRecords) {
				PrivateDataDatabase.getInstance().deleteContactType2(passwordInfo, phoneNumber);
				hasMessageRecords = false;
				resultChanged = true;
			}
			break;
		case TAB_CALL_LOG:
			if (hasCallRecords) {
				PrivateDataDatabase.getInstance().deleteContactType1(passwordInfo, phoneNumber);
				hasCallRecords = false;
				resultChanged = true;
			}
			break;
		}
	}

	private PrivacyRecordFragment<?> createTabFragment(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("param1", type);
		bundle.putString("param2", phoneNumber);
		bundle.putInt("param3", sourceType);
		bundle.putSerializable("param4", passwordInfo);

		PrivacyRecordFragment<?> fragment;
		// Type 2 gives the message fragment and any other value gives the call-log fragment. The
		// tab_index stored in the bundle is the position the fragment takes in the pager.
		if (2 == type) {
			fragment = new CallLogSmsFragment();
			bundle.putInt("tab_index", TAB_MESSAGE);
		} else {
			fragment = new PrivacyCallLogFragment();
			bundle.putInt("tab_index", TAB_CALL_LOG);
		}

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected Object getPageKey() {
		return contactKey;
	}

	public void setLoading(boolean permission) {
		this.hasPrivacyPermission = permission;
	}

	public void refresh() {
		resultChanged = true;
	}

	@Override
	public void finish() {
		// The tab shown last is handled here because no page change follows it.
		saveTabChanges(currentTab);
		if (resultChanged) {
			Intent intent = new Intent();
			// The caller gets "param1" = 1 and "param2" = true only when something changed;
			// otherwise no result is set.
			intent.putExtra("param1", 1);
			intent.putExtra("param2", true);
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (stateHelper != null) {
			stateHelper.release();
		}
		unregisterMessage(MessageCenter.ACTION_CALL_RECORDS_CHANGED);
		unregisterMessage(MessageCenter.ACTION_MESSAGE_RECORDS_CHANGED);
		if (tabFragments != null) {
			tabFragments.clear();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntentAction(Intent intent) {
		String action = intent.getAction();
		if (MessageCenter.ACTION_CALL_RECORDS_CHANGED.equals(action)
				|| MessageCenter.ACTION_MESSAGE_RECORDS_CHANGED.equals(action)) {
			refreshCounts();
		}
	}

	private void refreshCounts() {
		PrivateDataDatabase manager = PrivateDataDatabase.getInstance();
		// Any count above zero sets a flag; for example, a number with three call records and no
		// messages gives hasCallRecords true and hasMessageRecords false.
		hasCallRecords = manager.countCallType1(passwordInfo, phoneNumber) > 0;
		hasMessageRecords = manager.countCallType2(passwordInfo, phoneNumber) > 0;
	}

	@Override
	protected void onDataReady() {
		// hasPrivacyPermission is reset to false in onCreate, so the preference screen opens
		// unless a tab is loading (setLoading(true)).
		if (!hasPrivacyPermission) {
			Intent intent = new Intent(this, PrivacyPreferenceActivity.class);
			intent.putExtra("param1", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (stateHelper != null) {
			stateHelper.saveState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (stateHelper != null) {
			stateHelper.restoreState(savedInstanceState);
		}
	}

	@Override
	public void onBackPressed() {
		// A fragment in edit mode leaves that mode on Back instead of the screen closing.
		PrivacyRecordFragment<?> fragment = tabFragments.get(currentTab);

		if (fragment.editMode) {
			fragment.exitEditMode();
		} else {
			super.onBackPressed();
		}
	}
}
