/*
 * Multi-select list of contacts, call logs, SMS logs, or call-log and message entries to hide; the
 * mode is chosen by int extra "param1". initComponents reads the mode and onRestoreState builds
 * the views. onPostInit disables the controls and starts HideContentLoadThread to fill the list.
 * Tapping a row toggles it in HideContentAdapter, whose ChoiceListener callbacks switch the OK
 * button on and off. OK returns the mode as "param1" and the selection as "param2" with RESULT_OK.
 * The search icon swaps the title for a text field watched by HideContentSearchWatcher.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceListener;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.ContactLoader;

import java.util.ArrayList;
import java.util.List;

public class PrivacyHideContentSelectActivity extends BaseContactAndSMSActivity implements OnItemClickListener, ChoiceListener {
	/**
	 * Mode values, echoed back in the result: modes 1 to 3 return a list of selected names, and
	 * modes 4 and 5 return an array of ids.
	 */
	public static final int TYPE_CONTACTS = 1;
	public static final int TYPE_CALL_LOGS = 2;
	public static final int TYPE_SMS_LOGS = 3;
	public static final int TYPE_HIDE_CALL_LOG = 4;
	public static final int TYPE_HIDE_MESSAGES = 5;

	int selectType;
	TextView emptyText;
	FreeRockRecyclerView recyclerView;
	HideContentAdapter adapter;
	ContactLoader selectionHelper;
	LoadingIndicator loader;
	List<HideContentItem> items = new ArrayList<HideContentItem>();
	private EditText searchInput;
	private RelativeLayout searchBar;
	private TextView titleText2;
	ImageView searchIcon;
	private InputMethodManager inputMethodManager;
	Button cancelButton;
	private Button okButton;
	private TextWatcher searchWatcher = new HideContentSearchWatcher(this);

	@Override
	protected Object getPageKey() {
		return getTitleForType();
	}

	@Override
	protected void initComponents() {
		super.initComponents();
		Intent intent = getIntent();
		// Without an intent, and without the extra, the screen falls back to contacts mode.
		if (intent == null) {
			selectType = TYPE_CONTACTS;
		} else {
			selectType = intent.getIntExtra("param1", TYPE_CONTACTS);
		}
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contact_select);
		titleText2 = findViewById(R.id.tv_title2);
		titleText2.setText(getTitleForType());
		searchBar = findViewById(R.id.rl_title_search);
		// The search bar stays hidden until the search icon is tapped.
		searchBar.setVisibility(View.GONE);
		searchInput = findViewById(R.id.et_title_search);
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.addTextChangedListener(searchWatcher);
		inputMethodManager = (InputMethodManager)searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		searchIcon = findClickable(R.id.iv_search_icon);
		searchIcon.setVisibility(View.VISIBLE);
		loader = new LoadingIndicator(this);
		recyclerView = findViewById(R.id.recycler_view);
		adapter = new HideContentAdapter(this, this);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnItemClickListener(this);
		adapter.setChoiceListener(this);
		emptyText = findViewById(R.id.tv_empty);
		findClickable(R.id.fl_title_area);
		cancelButton = findClickable(R.id.btn_cancel);
		cancelButton.setText(getLocalizedString("cancel"));
		okButton = findClickable(R.id.btn_ok);
		okButton.setText(getLocalizedString("ok"));
		// OK starts disabled and grey and is enabled only once onCheckedCountChanged reports at
		// least one checked item.
		okButton.setEnabled(false);
		okButton.setTextColor(getColor2(R.color.common_text_grey));
		selectionHelper = new ContactLoader(this);
	}

	@Override
	protected void onPostInit() {
		// All controls are disabled before HideContentLoadThread starts, so nothing can act on a list
		// that is still loading.
		loader.show();
		okButton.setEnabled(false);
		okButton.setTextColor(getColor2(R.color.common_text_grey));
		cancelButton.setEnabled(false);
		cancelButton.setTextColor(getColor2(R.color.common_text_grey));
		searchIcon.setEnabled(false);
		new HideContentLoadThread(this).start();
	}

	/**
	 * Depends on selectType, which initComponents sets; an unknown mode gives an empty title.
	 */
	protected String getTitleForType() {
		String title = "";
		switch (selectType) {
			case TYPE_CONTACTS:
				title = getLocalizedString("from_contacts");
				break;
			case TYPE_CALL_LOGS:
				title = getLocalizedString("from_call_logs");
				break;
			case TYPE_SMS_LOGS:
				title = getLocalizedString("from_sms_logs");
				break;
			case TYPE_HIDE_CALL_LOG:
				title = getLocalizedString("hide_call_log");
				break;
			case TYPE_HIDE_MESSAGES:
				title = getLocalizedString("hide_messages");
				break;
		}
		return title;
	}

	@Override
	public void onItemClick(FreeRockRecyclerView parent, View v, int position, long id) {
		// The adapter does the toggling and reports the new checked count back through
		// onCheckedCountChanged.
		adapter.toggleItem(position);
	}

	@Override
	public void onCheckedCountChanged(int selectedCount) {
		// Blue and enabled for any count above zero, grey and disabled at zero, so OK cannot be
		// pressed with nothing selected.
		if (selectedCount > 0) {
			okButton.setEnabled(true);
			okButton.setTextColor(getColor2(R.color.common_text_blue));
		} else {
			okButton.setEnabled(false);
			okButton.setTextColor(getColor2(R.color.common_text_grey));
		}
	}

	/**
	 * Nothing to do here; the OK button follows onCheckedCountChanged.
	 */
	@Override
	public void onCheckedPositionChanged(int clearedCount) {

	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
			case R.id.fl_title_area:
				finish();
				break;
			case R.id.iv_search_icon:
				// The title and icon are hidden and the field gets focus before showSoftInput, so
				// the keyboard attaches to the search field.
				titleText2.setVisibility(View.GONE);
				searchIcon.setVisibility(View.GONE);
				searchBar.setVisibility(View.VISIBLE);
				searchInput.requestFocus();
				inputMethodManager.showSoftInput(searchInput, 0);
				break;
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.btn_ok:
				switch (selectType) {
					case TYPE_CONTACTS:
					case TYPE_CALL_LOGS:
					case TYPE_SMS_LOGS:
						ArrayList<String> phones = adapter.getSelectedNames();
						// An empty selection leaves the screen open with no result set.
						if (phones != null && !phones.isEmpty()) {
							Intent intent = new Intent();
							intent.putExtra("param1", selectType);
							intent.putStringArrayListExtra("param2", phones);
							setResult(RESULT_OK, intent);
							finish();
						}
						break;
					case TYPE_HIDE_CALL_LOG:
					case TYPE_HIDE_MESSAGES:
						// The selected entries are returned as a long array rather than as names,
						// under the same "param2" key.
						long[] ids = adapter.getSelectedCallIds();
						if (ids != null && ids.length > 0) {
							Intent intent = new Intent();
							intent.putExtra("param1", selectType);
							intent.putExtra("param2", ids);
							setResult(RESULT_OK, intent);
							finish();
						}
						break;
				}
				break;
		}
	}
}
