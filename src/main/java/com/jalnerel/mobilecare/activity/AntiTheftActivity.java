/*
 * Runs the phone-protection screen: three function rows (alarm, location, wipe data), a status
 * line, a toggle and a password row, with taps routed by whether AntiTheftConfig reports
 * protection enabled. When it is enabled, a row opens AntiTheftCommandActivity with type 0, 1 or
 * 2; when it is disabled, onFunctionSelected receives 1, 2 or 3 and shows a help dialog, starts a
 * LocationThread or shows a toast. The toggle and the password row both open
 * AntitheftPasswordActivity, whose mode depends on whether a password is stored. refreshState
 * re-reads the enabled flag on each resume and after opening the password screen, resetting
 * labels, toggle and status to match.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleRelativeLayout;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;
import com.jalnerel.mobilecare.model.AntiTheftPass;
import com.jalnerel.mobilecare.preference.AntiTheftPreferenceActivity;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.LocationProvider;
import com.jalnerel.mobilecare.util.StringUtil;

/**
 * 防盗主窗口
 */
public class AntiTheftActivity extends BaseActivity {
	/**
	 * Public codes in the 1-3 numbering; the switch in onFunctionSelected uses the private copies
	 * below, while the command screen expects 0-2 instead.
	 */
	public static final int TYPE_ALARM = 1;
	public static final int TYPE_LOCATION = 2;
	public static final int TYPE_DELETE = 3;

	private TextView alarmTryText;
	private TextView locationTryText;
	private TextView deleteTryText;
	private ToggleButton enableToggle;
	private TextView statusText;
	private ImageView deleteIcon;
	private RippleRelativeLayout deleteRow;
	private TextView protectLabel;
	private TextView deleteTitle;
	private TextView introText;
	private LoadingDialog loadingDialog;

	/**
	 * Queried through isEnabled in viewOnClick and refreshState; this class only reads it.
	 */
	private AntiTheftConfig antiTheftState = new AntiTheftConfig();
	/**
	 * Final with constant initializers, so they are compile-time constants and can serve as case
	 * labels in onFunctionSelected.
	 */
	private final int typeAlarm = 1;
	private final int typeLocation = 2;
	private final int typeDelete = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before the title-bar icons and the views in
		// initFunctionViews are touched.
		initLayout(R.layout.anti_theft_activity_layout);
		rightIcon.setVisibility(View.VISIBLE);
		moreIcon.setVisibility(View.VISIBLE);
		moreIcon.setImageResource(R.drawable.btn_more_selector);
		initFunctionViews();
	}

	/**
	 * The three rows reuse one item layout with the same ids (label, try_alram, icon), so most
	 * lookups go through the row view; the alarm row's try text is the one found through the
	 * activity.
	 */
	private void initFunctionViews() {
		findClickable(R.id.pwd_layout);
		RippleRelativeLayout alarmView = findClickable(R.id.alarm_view);
		alarmView.setRippleColor(getColor2(R.color.main_color));
		TextView label = alarmView.findViewById(R.id.label);
		label.setText(getLocalizedString("anti_theft_func_alerm"));
		alarmTryText = findViewById(R.id.try_alram);
		alarmTryText.setText(getLocalizedString("anti_theft_try"));
		ImageView icon = alarmView.findViewById(R.id.icon);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		icon.setImageResource(R.drawable.anti_theft_alerm_icon);

		RippleRelativeLayout locationView = findClickable(R.id.location_view);
		locationView.setRippleColor(getColor2(R.color.main_color));
		label = (TextView) locationView.findViewById(R.id.label);
		label.setText(getLocalizedString("anti_theft_func_location"));
		locationTryText = locationView.findViewById(R.id.try_alram);
		locationTryText.setText(getLocalizedString("anti_theft_try"));
		icon = (ImageView) locationView.findViewById(R.id.icon);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		icon.setImageResource(R.drawable.anti_theft_location_icon);
		deleteRow = findClickable(R.id.delete_view);
		deleteRow.setRippleColor(getColor2(R.color.main_color));
		deleteTitle = deleteRow.findViewById(R.id.label);
		deleteTitle.setText(getLocalizedString("anti_theft_func_delete"));
		// The delete row's try text gets no string here, and refreshState keeps it GONE in both
		// states.
		deleteTryText = deleteRow.findViewById(R.id.try_alram);
		icon = (ImageView) deleteRow.findViewById(R.id.icon);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		icon.setImageResource(R.drawable.anti_theft_delete_text_icon);
		deleteIcon = deleteRow.findViewById(R.id.check_free);
		protectLabel = findViewById(R.id.txt_privacy_title);
		protectLabel.setText(getLocalizedString("phone_protect"));
		statusText = findViewById(R.id.txt_status);
		enableToggle = findViewById(R.id.work_toggle);
		// A toggle click that reaches viewOnClick opens the password screen; the checked state is
		// then reset from the config by refreshState rather than kept from the tap.
		enableToggle.setOnClickListener(clickListener);

		introText = findViewById(R.id.txt_introduce);
		introText.setText(getLocalizedString("anti_theft_func_introduce"));
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("phone_protect");
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshState();
	}

	@Override
	protected void onDataReady() {
		super.onDataReady();
		if (!isDoubleClick()) {
			Intent intent = new Intent(this, AntiTheftPreferenceActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onEnterForeground() {
		super.onEnterForeground();
		if (!isDoubleClick()) {
			Intent intent = new Intent(this, AntiTheftHelpActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Each function row goes to the command screen (types 0-2) when protection is on, otherwise to
	 * onFunctionSelected (1-3); the toggle and password row skip the isDoubleClick check.
	 */
	@Override
	protected void viewOnClick(View v) {
		if (v.getId()== R.id.alarm_view) { // 报警声
			if(!isDoubleClick()) {
				if (antiTheftState.isEnabled()) {
					openCommandScreen(0);
				} else {
					onFunctionSelected(1);
				}
			}
		} else if (v.getId()== R.id.location_view) { // 定位
			if(!isDoubleClick()) {
				if (antiTheftState.isEnabled()) {
					openCommandScreen(1);
				} else {
					onFunctionSelected(2);
				}
			}
		} else if (v.getId()== R.id.delete_view) { // 点击是擦除数据
			if(!isDoubleClick()) {
				if (antiTheftState.isEnabled()) {
					openCommandScreen(2);
				} else {
					onFunctionSelected(3);
				}
			}
		} else if (v.getId()== R.id.work_toggle || v.getId()== R.id.pwd_layout) { // 修改密码
			openPasswordScreen();
		} else {
			super.viewOnClick(v);
		}
	}

	/**
	 * type follows the command screen's numbering: 0 alarm, 1 location, 2 wipe; for example the
	 * location row passes 1.
	 */
	private void openCommandScreen(int type) {
		Intent intent = new Intent(this, AntiTheftCommandActivity.class);
		intent.putExtra(AntiTheftCommandActivity.EXTRA_FUNC_TYPE, type);
		//清除栈顶的已有的Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Passes param1 = 0 when there is no stored record or its password is empty, and 2 otherwise.
	 */
	private void openPasswordScreen() {
		AntiTheftPassStore dao = AntiTheftPassStore.getInstance(AppContext.getContext());
		AntiTheftPass antiTheftPass = dao.getPass();
		Intent intent = new Intent(this, AntitheftPasswordActivity.class);
		if (antiTheftPass == null || StringUtil.isEmpty(antiTheftPass.getPass())) {
			intent.putExtra("param1", 0);
			startActivity(intent);
		} else {
			intent.putExtra("param1", 2);
			startActivity(intent);
		}

		// Runs right after startActivity, before the password screen returns; onResume refreshes
		// again when this screen comes back.
		refreshState();
	}

	/**
	 * Called from onResume, so a change to the enabled state made on another screen shows up when
	 * the user returns here.
	 */
	private void refreshState() {
		if (antiTheftState.isEnabled()) {
			alarmTryText.setVisibility(View.GONE);
			locationTryText.setVisibility(View.GONE);
			deleteTryText.setVisibility(View.GONE);
			enableToggle.setChecked(true);
			statusText.setText(getLocalizedString("enabled"));
			statusText.setTextColor(getColor2(R.color.green_2));
		} else {
			alarmTryText.setVisibility(View.VISIBLE);
			locationTryText.setVisibility(View.VISIBLE);
			deleteTryText.setVisibility(View.GONE);
			enableToggle.setChecked(false);
			statusText.setText(getLocalizedString("disabled"));
			statusText.setTextColor(getColor2(R.color.grey_1));
		}
	}

	private void showSoundHelpDialog() {
		CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		alertDialog.setMessage(getLocalizedString("anti_theft_sound_help_tip"));
		alertDialog.setNegativeButton(getLocalizedString("cancel"), null);
		// Confirming the help dialog runs AntiTheftButtonListener.
		alertDialog.setPositiveButton(getLocalizedString("anti_theft_func_alerm"), new AntiTheftButtonListener(this));
		alertDialog.setNegativeButton(getLocalizedString("cancel"), null);
		alertDialog.build();
		alertDialog.show();
	}

	/**
	 * Built during construction, so it dispatches on the looper of the constructing thread and
	 * hands each message to AntiTheftMessageHandler.
	 */
	Handler uiHandler = new Handler(new AntiTheftMessageHandler(this));

	/**
	 * Takes the 1-3 numbering; any other value does nothing.
	 */
	private void onFunctionSelected(int value) {
		switch (value) {
		case typeAlarm:
			showSoundHelpDialog();
			break;
		case typeLocation:
			startSoundCheck();
			break;
		case typeDelete:
			showToast(getLocalizedString("open_anti_theft_tips"));
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a new LocationThread on each call, so repeated calls run in parallel.
	 */
	private void startSoundCheck() {
		new LocationThread(this).start();
	}

	/**
	 * Does nothing once the activity is finishing and only dismisses a dialog that is currently
	 * showing, so a call without an earlier showLoading has no effect.
	 */
	final void dismissLoading() {
		if (isFinishing()) {
			return;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Creates a new dialog on each call and overwrites the field, so dismissLoading only reaches
	 * the most recent one.
	 */
	final void showLoading() {
		loadingDialog = new LoadingDialog(AntiTheftActivity.this, getLocalizedString("loading"), true);
		loadingDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	LocationProvider safeHelper = new LocationProvider();
	long lastUpdateTime = 0;

}
