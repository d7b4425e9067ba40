/*
 * Sends one remote anti-theft command, alarm, location or data wipe, chosen by the func_type extra
 * (0, 1, 2). The user enters a target phone number and a password; submit validates both, encrypts
 * number, keyword and password with FileCipher and, after a confirmation dialog, hands them to
 * SendCommandClickListener. Results come back as MessageCenter actions in onNewIntentAction:
 * ACTION_COMMAND_SENT runs onSendSuccess, and ACTION_LOCATION_UPDATED reloads the history from
 * LocationStore. Only location mode builds that history list, where a tap opens a status-0
 * record's URL and a long press offers deletion.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.LocationInfo;
import com.jalnerel.mobilecare.service.SmsLocationService;
import com.jalnerel.mobilecare.storage.LocationStore;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.BrowserUtil;
import com.jalnerel.mobilecare.util.EmailUtil;
import com.jalnerel.mobilecare.util.NetworkUtil;
import com.jalnerel.mobilecare.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 防盗命令发送窗口
 */
public class AntiTheftCommandActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	static {
		// Runs once when the class is loaded, ahead of any FileCipher.encryptString call in
		// viewOnClick.
		CryptoApi.init();
	}
	/**
	 * Request code for the contact picker; onActivityResult does not check it and accepts any
	 * RESULT_OK result carrying a "num" extra.
	 */
	public final int REQUEST_CONTACT = 200;
	public static final String EXTRA_FUNC_TYPE = "func_type";
	private int funcType = 0;
	/**
	 * Number captured at submit; onSendSuccess writes it into the new location record once the
	 * command is reported sent.
	 */
	private String targetNumber = "";
	EditText numberInput;
	EditText passwordInput;
	Button submitButton;
	private ListView commandList;
	private View emptyView;
	private RelativeLayout wipeDataSection;
	private ViewGroup locationSection;
	private ViewGroup deleteSection;
	/**
	 * In-memory copy of the stored location records backing locationAdapter, reloaded from
	 * locationDao in setupList and on each location update.
	 */
	List<LocationInfo> locations = new ArrayList<LocationInfo>();
	LocationStore locationDao = LocationStore.getInstance(this);
	private LocationListAdapter locationAdapter;
	/**
	 * Set only in initCommandViews and true just for type 1; it decides whether the history list
	 * and its adapter are created.
	 */
	private boolean isLocationMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			funcType = intent.getIntExtra(EXTRA_FUNC_TYPE, 0);
		}
		// onNewIntentAction handles both actions, and onDestroy unregisters them.
		registerMessage(MessageCenter.ACTION_LOCATION_UPDATED);
		registerMessage(MessageCenter.ACTION_COMMAND_SENT);
		initLayout(R.layout.anti_theft_cmd_layout);
		initCommandViews();
		// isLocationMode is set by the switch in initCommandViews, so the list can only be
		// set up after that call.
		if (isLocationMode) {
			setupList();
		}
	}

	private void initCommandViews() {
		locationSection = findViewById(R.id.location_sub_view);
		deleteSection = findViewById(R.id.delete_area);
		numberInput = findViewById(R.id.input_number);
		passwordInput = findViewById(R.id.input_password);
		numberInput.setHint(getLocalizedString("anti_theft_cmd_num_hint"));
		passwordInput.setHint(getLocalizedString("anti_theft_cmd_pwd_hint"));
		submitButton = findViewById(R.id.btn_cmd_submit);
		// Starts disabled; textWatcher enables it once both fields hold non-blank text.
		submitButton.setEnabled(false);
		findClickable(R.id.btn_add_number);
		findClickable(R.id.btn_cmd_submit);
		numberInput.addTextChangedListener(textWatcher);
		passwordInput.addTextChangedListener(textWatcher);
		emptyView = findViewById(R.id.history_title);
		commandList = findViewById(R.id.history_list);
		commandList.setDividerHeight(0);
		// 0 报警, 1 定位, 2 擦除数据
		switch (funcType) {
		case 0:
			isLocationMode = false;
			submitButton.setText(getLocalizedString("anti_theft_func_alerm"));
			deleteSection.setVisibility(View.GONE);
			locationSection.setVisibility(View.GONE);
			break;
		case 1:
			isLocationMode = true;
			submitButton.setText(getLocalizedString("anti_theft_func_location"));
			deleteSection.setVisibility(View.GONE);
			locationSection.setVisibility(View.VISIBLE);
			break;
		case 2:
			isLocationMode = false;
			// 擦除数据
			submitButton.setText(getLocalizedString("anti_theft_func_delete"));
			deleteSection.setVisibility(View.VISIBLE);
			locationSection.setVisibility(View.GONE);
			((TextView)deleteSection.findViewById(R.id.wip_data_desc)).setText(getLocalizedString("anti_theft_wipe_data_desc"));
			wipeDataSection = deleteSection.findViewById(R.id.wipe_data_section);
			((RippleButton) findClickable(R.id.go_pro_btn)).setText(getLocalizedString("get_pro_now_str"));
			// Pro accounts hide the upgrade section; other accounts see it with the go-pro button.
			if (AccountTypeHelper.getInstance().isPro()) {
				wipeDataSection.setVisibility(View.GONE);
			} else {
				wipeDataSection.setVisibility(View.VISIBLE);
			}
			break;
		// Unknown types get the alarm look, but the submit switch in viewOnClick has no default,
		// so nothing is sent for them.
		default:
			isLocationMode = false;
			submitButton.setText(getLocalizedString("anti_theft_func_alerm"));
			deleteSection.setVisibility(View.GONE);
			locationSection.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Only called in location mode, so locationAdapter stays null otherwise and refreshList skips
	 * notifying it.
	 */
	private void setupList() {
		locationAdapter = new LocationListAdapter(this, this);
		commandList.setAdapter(locationAdapter);
		commandList.setOnItemClickListener(this);
		commandList.setOnItemLongClickListener(this);
		List<LocationInfo> tmpLocations = locationDao.getAllLocations();
		locations.clear();
		if (tmpLocations != null) {
			locations.addAll(tmpLocations);
		}
		refreshList();
	}

	final void refreshList() {
		// emptyView holds the history title and is shown only when there is at least one record.
		if (!locations.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		if (locationAdapter != null) {
			locationAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Object getPageKey() {
		String title;
		// Same mapping as initCommandViews: unknown types fall back to the alarm title.
		switch (funcType) {
		case 0:
			title = getLocalizedString("anti_theft_func_alerm");
			break;
		case 1:
			title = getLocalizedString("anti_theft_func_location");
			break;
		case 2:
			title = getLocalizedString("anti_theft_func_delete");
			break;
		default:
			title = getLocalizedString("anti_theft_func_alerm");
			break;
		}
		return title;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMessage(MessageCenter.ACTION_COMMAND_SENT);
		unregisterMessage(MessageCenter.ACTION_LOCATION_UPDATED);
	}

	@Override
	protected void onNewIntentAction(Intent intent) {
		super.onNewIntentAction(intent);
		String action = intent.getAction();
		if (action != null) {
			if (MessageCenter.ACTION_COMMAND_SENT.equals(action)) {
				onSendSuccess();
			} else if (MessageCenter.ACTION_LOCATION_UPDATED.equals(action)) {
				// Only location mode keeps a history, so updates are ignored in alarm and wipe
				// modes.
				if (funcType == 1) {
					List<LocationInfo> tmpLocations = locationDao.getAllLocations();
					locations.clear();
					if (tmpLocations != null) {
						locations.addAll(tmpLocations);
					}
					refreshList();
				}
			}
		}
	}

	@Override
	protected void onFullscreenChanged(boolean isFullscreen) {
		// wipeDataSection is only looked up in wipe mode, so other modes skip this; entering
		// fullscreen hides it and leaving fullscreen shows it again.
		if (wipeDataSection != null) {
			if (isFullscreen) {
				wipeDataSection.setVisibility(View.GONE);
			} else {
				wipeDataSection.setVisibility(View.VISIBLE);
			}
		}
	}

	private void onSendSuccess() {
		// Location mode stays open: it clears the inputs and passes a new record (status 2,
		// current time, targetNumber) to SmsLocationService. Alarm and wipe show their toast and
		// close the screen.
		if (funcType == 1) {
			//发送地理位置命令之后，在历史记录中添加带进度的记录
			numberInput.setText("");
			passwordInput.setText("");
			Toast.makeText(AppContext.getContext(), getLocalizedString("command_alerm_sent_tips"), Toast.LENGTH_LONG).show();
			LocationInfo location = new LocationInfo();
			location.setLoc_phone(targetNumber);
			location.setLoc_status(2);
			location.setLoc_time(System.currentTimeMillis());
			SmsLocationService.requestLocation(location);
		} else if (funcType == 0) {
			Toast.makeText(AppContext.getContext(), getLocalizedString("command_alerm_sent_tips"), Toast.LENGTH_LONG).show();
			finish();
		} else if (funcType == 2) {
			Toast.makeText(AppContext.getContext(), getLocalizedString("command_wipe_data_sent_tips"), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * password is already the FileCipher output built in viewOnClick, not the typed text; sending
	 * happens only if the user confirms.
	 */
	private void confirmSend(final String number, final String password) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		alertDialog.setMessage(getLocalizedString("anti_theft_send_cmd_tip_up4.4"));
		alertDialog.setPositiveButton(getLocalizedString("ok"), new SendCommandClickListener(this, number, password));
		alertDialog.setNegativeButton(getLocalizedString("cancel"), null);
		alertDialog.build();
		alertDialog.show();
	}

	private void showNetworkError() {
		CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		// Not cancelable, so the user must press OK to dismiss it; location mode reaches this when
		// NetworkUtil reports no connection.
		alertDialog.setCancelable(false);
		alertDialog.setMessage(getLocalizedString("network_unavailable_desc"));
		alertDialog.setPositiveButton(getLocalizedString("ok"), new EmptyConfirmClickListener(this));
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data leaves the field empty; the cursor is moved to the end of whatever number was
		// filled in.
		if (resultCode == Activity.RESULT_OK) {
			String num = "";
			if (data != null)
				num = data.getStringExtra("num");
			numberInput.setText(num);
			numberInput.setSelection(numberInput.getText().toString().length());
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// Whitespace-only input counts as empty, matching the trimmed checks in viewOnClick.
			boolean canEnable = !StringUtil.isEmpty(numberInput.getText().toString().trim());
			canEnable = canEnable && !StringUtil.isEmpty(passwordInput.getText().toString().trim());
			submitButton.setEnabled(canEnable);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	@Override
	protected void viewOnClick(View v) {
		// The base handler runs first for every click, before the ids below are matched.
		super.viewOnClick(v);
		int id = v.getId();
		if (id == R.id.btn_add_number) {
			Intent intent = new Intent();
			intent.setClass(this, ImportNumFromContacts.class);
			startActivityForResult(intent, REQUEST_CONTACT);
		} else if (id == R.id.btn_cmd_submit) {
			if (!isDoubleClick()) {
				String number = numberInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				// Checks run in order, empty number, empty password, then phone format, and stop
				// at the first failure with its own toast.
				if (StringUtil.isEmpty(number)) {
					showToast(getLocalizedString("empty_number_tips"));
					return;
				}

				if (StringUtil.isEmpty(password)) {
					showToast(getLocalizedString("empty_password_tips"));
					return;
				}

				if (!EmailUtil.isValidPhoneNumber(number)) {
					showToast(getLocalizedString("anti_theft_func_number_invalid_tips"));
					return;
				}

				// Each mode encrypts number, keyword and password joined by '#'; for example
				// number 5551234 and password 1234 in alarm mode give the plaintext
				// 5551234#alarm#1234. Location mode also requires a network connection before
				// confirming.
				switch (funcType) {
				case 0:
					password = FileCipher.encryptString(number + "#alarm#" + password);
					targetNumber = number;
					confirmSend(number, password);
					break;
				case 1:
					password = FileCipher.encryptString(number + "#loction#" + password);
					targetNumber = number;
					if (NetworkUtil.isConnected()) {
						confirmSend(number, password);
					} else {
						showNetworkError();
					}
					break;
				case 2:
					password = FileCipher.encryptString(number + "#wipe#" + password);
					targetNumber = number;
					confirmSend(number, password);
					break;
				}
			}
		} else if (id == R.id.go_pro_btn) {
			AccountChecker2.getInstance().showProPrompt();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only records with status 0 open their loc_result as a URL; taps on other records do
		// nothing.
		LocationInfo location = locationAdapter.getLocation(position);
		if (location.getLoc_status() == 0) {
			BrowserUtil.openUrl(location.getLoc_result());
		}
	}

	private void confirmDelete(final LocationInfo location) {
		CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		alertDialog.setMessage(getLocalizedString("location_record_delete_tips"));
		alertDialog.setNegativeButton(getLocalizedString("cancel"), new CustomAlertDialog.OnClickListener() {
			@Override
			public void onClick(CustomAlertDialog customAlertDialog) {
			}
		});
		alertDialog.setPositiveButton(getLocalizedString("delete"), new CustomAlertDialog.OnClickListener() {
			@Override
			public void onClick(CustomAlertDialog customAlertDialog) {
				// Deletes from the store by the record's phone number, then removes the same
				// object from the in-memory list before redrawing.
				locationDao.deleteLocation(location.getLoc_phone());
				if (locations.contains(location)) {
					locations.remove(location);
				}
				refreshList();
			}
		});
		alertDialog.build();
		alertDialog.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		LocationInfo location = locationAdapter.getLocation(position);
		confirmDelete(location);
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}

}
