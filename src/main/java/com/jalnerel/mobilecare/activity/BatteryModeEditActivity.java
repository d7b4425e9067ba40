/*
 * Edits the one stored battery mode saved under the name "battery mode default". Five switches set
 * its airplane, Wi-Fi, mobile data, auto-sync and Bluetooth flags, slider dialogs set its
 * brightness and ring volume, and a list dialog sets its screen timeout. getModeDatas must run
 * before initViews, because the switches are set from the loaded mode; after that every control
 * edits that single BatteryMode in memory. The slider dialogs preview brightness and volume on the
 * device as they move, which is why the old values are recorded and cancel() can roll them back.
 * Saving writes the mode through BatteryModeDao and then either applies it through BatteryHelper
 * or reverts the previews, while the handler keeps Wi-Fi and mobile data greyed out when airplane
 * mode is on or no SIM is present.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.dao.BatteryModeDao;
import com.jalnerel.mobilecare.helper.BatteryHelper;
import com.jalnerel.mobilecare.helper.PowerControlTask;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class BatteryModeEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private RelativeLayout brightnessItem, soundItem, timeoutItem;
	private Button saveButton;
	/**
	 * Order matters: initViews switches on the index, and the handler reads mToggleButtonList
	 * positions 0, 1 and 2 as the airplane, Wi-Fi and mobile data switches, because the list is
	 * filled in this order.
	 */
	private final int[] toggleBtnID = { R.id.battery_airplane_switch,
			R.id.battery_wifi_switch, R.id.battery_mobiledata_switch,
			R.id.battery_autosync_switch, R.id.battery_bluetooth_switch };
	/**
	 * Timeout choices in seconds, matched by index to checkId; the list dialog labels them 15s,
	 * 30s, 1min, 2min and 10min.
	 */
	private final int[] timeoutValue = { 15, 30, 60, 120, 600 };
	/**
	 * Message codes for handler: MSG_CELL_CHANGED re-evaluates Wi-Fi and mobile data after the
	 * airplane switch flips, while MSG_CELL_TURN and MSG_WIFI_TURN grey out one switch at
	 * start-up.
	 */
	private final int MSG_CELL_CHANGED = 0x100;
	private final int MSG_CELL_TURN = 0x101;
	private final int MSG_WIFI_TURN = 0x102;
	private FreeRockDialog mFreeRockDialog;
	/**
	 * Last progress reported by the open slider; reset to 0 whenever a slider dialog opens, and
	 * read when the dialog closes or its checkbox is cleared.
	 */
	private int seekBarValue;
	/**
	 * Which item, brightness or sound, the open slider belongs to; the shared SeekBar and checkbox
	 * listeners branch on it.
	 */
	private int seekBarId;
	private PowerControlTask mPowerControlTask;
	private int[] checkId = { R.id.view_checkbox_item1, R.id.view_checkbox_item2,
			R.id.view_checkbox_item3, R.id.view_checkbox_item4, R.id.view_checkbox_item5 };
	private BatteryModeDao dao;
	private BatteryMode mBatteryMode;
	/**
	 * The stored mode's brightness and the device's ring volume (-1 while the ringer is off) when
	 * the screen opened. cancel() compares against them to decide what to revert.
	 */
	private int mOldBrightness, mOldSound = 0;
	private TextView mAirPlaneTextView, mCellTextView, mWifiTextView, mBlueToothTextView;
	private ImageView mCellIcon, mWifiIcon, mAirPlaneIcon, mBlueToothIcon;
	private boolean hasSim = false;
	private List<CheckedTextView> mCheckedTextViewList = new ArrayList<CheckedTextView>();
	private List<ToggleButton> mToggleButtonList = new ArrayList<ToggleButton>();
	/**
	 * Consulted only by saveMode, to choose between applying the mode and reverting the previews.
	 */
	private BatteryModeConfig mBatteryModeConfig = new BatteryModeConfig(); 
	/**
	 * Set once any slider dialog opens and never cleared; while it is false, cancel() leaves
	 * brightness and volume alone.
	 */
	private boolean changeSeekBar = false;
	/**
	 * A brightness slider at 0 previews MINIMUM_BACKLIGHT instead, and MAXIMUM_BACKLIGHT is the
	 * brightness slider's max.
	 */
	public static final int MINIMUM_BACKLIGHT = 30;
	public static final int MAXIMUM_BACKLIGHT = 255;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		this.setTopBarContentView(R.layout.battery_mode_edit_layout);
		// mBatteryMode must be loaded before initViews reads its flags to set the switches.
		getModeDatas();
		initViews();
	}
	
	/**
	 * Reads the stored default mode. With none stored yet the screen starts from the defaults
	 * restoreMode sets, and saveMode inserts it.
	 */
	private void getModeDatas() {
		mPowerControlTask = new PowerControlTask();
		// Captures the ring state before any preview: the current volume, or -1 if ring mode is
		// off, the same encoding the mode uses for volume.
		mOldSound = mPowerControlTask.isRingOn() ? mPowerControlTask.getRingVolume() : -1;
		dao = new BatteryModeDao(this);
		mBatteryMode = dao.get("battery mode default");
		if (mBatteryMode == null) {
			mBatteryMode = new BatteryMode();
			mBatteryMode.setModeName("battery mode default");
			// 15 is the first timeoutValue entry, so the timeout list opens with 15s checked;
			// volume -1 means muted, so the sound dialog opens with its checkbox ticked.
			mBatteryMode.setTimeout(15);
			mBatteryMode.setVolume(-1);
		}
		mOldBrightness = mBatteryMode.getBrightPercentage();
	}
	
	@Override
	protected Object getPageKey() {
		return R.string.battery_item_config;
	}
	
	private void initViews() {
		brightnessItem = findViewById(R.id.battery_modes_item_brightness_item);
		brightnessItem.setOnClickListener(this);
		soundItem = (RelativeLayout) findViewById(R.id.battery_modes_item_sound_item);
		soundItem.setOnClickListener(this);
		timeoutItem = (RelativeLayout) findViewById(R.id.battery_modes_item_timeout_item);
		timeoutItem.setOnClickListener(this);
		saveButton = findViewById(R.id.battery_modes_save_btn);
		saveButton.setOnClickListener(this);
		mAirPlaneTextView = findViewById(R.id.battery_modes_item_airplane_text);
		mCellTextView = (TextView) findViewById(R.id.battery_modes_item_mobiledata_text);
		mWifiTextView = (TextView) findViewById(R.id.battery_modes_item_wifi_text);
		mBlueToothTextView = (TextView) findViewById(R.id.battery_modes_item_bluetooth_text);
		mCellIcon = findViewById(R.id.battery_modes_item_mobiledata_icon);
		mWifiIcon = (ImageView) findViewById(R.id.battery_modes_item_wifi_icon);
		mAirPlaneIcon = (ImageView) findViewById(R.id.battery_modes_item_airplane_icon);
		mBlueToothIcon = (ImageView) findViewById(R.id.battery_modes_item_bluetooth_icon);
		findViewById(R.id.battery_modes_cancel_btn).setOnClickListener(
				this);
		// rightIcon is inherited from BaseActivity; tapping it reaches viewOnClick, which offers
		// to restore the defaults.
		rightIcon.setImageResource(R.drawable.topbar_icon_default_selector);
		rightIcon.setVisibility(View.VISIBLE);
		
		// Cached once; the handler and restoreMode use it to keep the mobile data switch disabled
		// on a device without a SIM.
		hasSim = DeviceUtil.hasSIMcard();
		boolean mCellTag = false;
		boolean mWifiTag = false;
		int length = toggleBtnID.length;
		for (int i = 0; i < length; i++) {
			ToggleButton switchOp = findViewById(toggleBtnID[i]);
			switchOp.setOnClickListener(this);			
			switch (i) {
			case 0:
				// On API 17 (JELLY_BEAN_MR1) and later the airplane switch is always shown off and
				// disabled, whatever the stored mode says.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					switchOp.setChecked(false);
					switchOp.setEnabled(false);
					mAirPlaneTextView.setTextColor(getResources().getColor(R.color.deep_gray_neutral));
					mAirPlaneIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_airplane_gray));
				} else {
					switchOp.setChecked(mBatteryMode.isAirplane());
				}
				break;
			case 1:
				// A stored airplane mode means Wi-Fi must start greyed out; the flag triggers
				// MSG_WIFI_TURN below.
				if (mBatteryMode.isAirplane()) {
					mWifiTag = true;
				}
				switchOp.setChecked(mBatteryMode.isWifi());
				break;
			case 2:
				// Mobile data starts greyed out when the stored mode has airplane on or there is
				// no SIM.
				if (mBatteryMode.isAirplane() || !hasSim) {
					mCellTag = true;
				}
				switchOp.setChecked(mBatteryMode.isMobileData());
				break;
			case 3:
				switchOp.setChecked(mBatteryMode.isAutoSync());
				break;
			case 4:
				// Without Bluetooth hardware the switch is forced off and disabled.
				if(DeviceUtil.hasBluetooth()) {
					switchOp.setChecked(mBatteryMode.ismBlueTooth());
				} else {
					switchOp.setChecked(false);
					switchOp.setEnabled(false);
					mBlueToothTextView.setTextColor(getResources().getColor(R.color.bright));
					mBlueToothIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_bluetooth_gray));
				}				
				break;
			}
			// Added before any message is sent, so the handler's get(1) or get(2) finds the
			// switch; the greying itself runs later from the message queue.
			mToggleButtonList.add(switchOp);
			// Each flag is cleared right after its message is sent, so it fires once; at most one
			// flag is set in any pass, since Wi-Fi's is set at index 1 and mobile data's at index
			// 2.
			if (mWifiTag) {
				this.handler.sendEmptyMessage(MSG_WIFI_TURN);
				mWifiTag = false;
			} else if (mCellTag) {
				this.handler.sendEmptyMessage(MSG_CELL_TURN);
				mCellTag = false;
			}
		}
	}
	
	@Override
	protected void viewOnClick(View view){
		// Only the right icon opens the restore prompt; any other view is ignored here.
		if (view != rightIcon) {
			return;
		}
		// Dismissing the previous dialog first keeps at most one dialog open in mFreeRockDialog;
		// the other dialog builders do the same.
		if (mFreeRockDialog != null) {
			mFreeRockDialog.dismiss();
		}
		mFreeRockDialog = new FreeRockDialog(this);
		mFreeRockDialog.setMessage(R.string.battery_mode_restore_tip);
		mFreeRockDialog.setPositiveButton(getString(R.string.restore_str), new FreeRockDialog.FreeRockDialogListener(){
			@Override
			public void onClick(Button btn) {
				// Resets the switches and mode fields in memory only; nothing is stored until the
				// save button is pressed.
				restoreMode();
			}
		});
		mFreeRockDialog.setNegativeButton(getString(R.string.cancel), null);
		mFreeRockDialog.show();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.battery_modes_save_btn:
			saveMode();
			break;
		case R.id.battery_modes_cancel_btn:
			// Reverts any live brightness or volume preview before leaving without saving.
			cancel();
			finish();
			break;
		case R.id.battery_modes_item_brightness_item:
			// The slider runs from 0 to MAXIMUM_BACKLIGHT (255) and starts at the stored
			// brightness; a stored -1 opens with the auto checkbox ticked.
			seekBarShow(getString(R.string.battery_switch_auto), getString(R.string.battery_switch_bright), v.getId(), MAXIMUM_BACKLIGHT,
					mBatteryMode.getBrightPercentage());
			break;
		case R.id.battery_airplane_switch:
			ToggleButton switchAirplane = (ToggleButton) v;
			mBatteryMode.setAirplane(switchAirplane.isChecked());
			// An airplane change enables or disables the Wi-Fi and mobile data switches, which the
			// handler does.
			handler.sendEmptyMessage(MSG_CELL_CHANGED);
			break;
		case R.id.battery_wifi_switch:
			ToggleButton switchWifi = (ToggleButton) v;
			mBatteryMode.setWifi(switchWifi.isChecked());
			break;
		case R.id.battery_modes_item_sound_item:
			// The slider runs from 0 to the device's maximum ring volume; a stored -1 opens with
			// mute ticked.
			seekBarShow(getString(R.string.battery_switch_ring_mute), getString(R.string.battery_switch_volume), v.getId(), 
					mPowerControlTask.getRingMaxVolume(), mBatteryMode.getVolume());
			break;
		case R.id.battery_mobiledata_switch:
			ToggleButton switchMobileData = (ToggleButton) v;
			mBatteryMode.setMobileData(switchMobileData.isChecked());
			break;
		case R.id.battery_autosync_switch:
			ToggleButton switchAutoSync = (ToggleButton) v;
			mBatteryMode.setAutoSync(switchAutoSync.isChecked());
			break;
		case R.id.battery_bluetooth_switch:
			ToggleButton switchBluetooth = (ToggleButton) v;
			mBatteryMode.setBlueTooth(switchBluetooth.isChecked());
			break;
		case R.id.battery_modes_item_timeout_item:
			timeoutListView();
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the dialog does not outlive the activity; the lists are cleared because
		// they hold this activity's views.
		if (mFreeRockDialog != null) {
			mFreeRockDialog.dismiss();
		}
		if (mCheckedTextViewList != null) {
			mCheckedTextViewList.clear();
		}
		if (mToggleButtonList != null) {
			mToggleButtonList.clear();
		}
	}
	
	private void saveMode() {		
		// A false result from update falls back to insert, so the same button both creates and
		// changes the stored mode.
		if (!dao.update(mBatteryMode)) {
			dao.insert(mBatteryMode);
		}
		// When the config reports the mode as applied, the whole mode is pushed to the device;
		// otherwise cancel() rolls back slider previews, so only the stored mode changes.
		if (mBatteryModeConfig.isModeApply()) {
			new BatteryHelper().applyMode(mBatteryMode);
		} else {
			cancel();
		}		
		finish();
	}

	/**
	 * Sets every switch and mode flag to off, re-enabling Wi-Fi and, with a SIM, mobile data since
	 * airplane is now off, and reapplies the disabled state for airplane on API 17+, no SIM and no
	 * Bluetooth. Device brightness and volume are not touched and nothing is saved.
	 */
	private void restoreMode() {

		for (ToggleButton switchOp : mToggleButtonList) {
			switch (switchOp.getId()) {
			case R.id.battery_airplane_switch:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					switchOp.setEnabled(false);
					mAirPlaneTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
					mAirPlaneIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_airplane_gray));
				}
				switchOp.setChecked(false);
				mBatteryMode.setAirplane(false);
				break;
			case R.id.battery_wifi_switch:
				mWifiIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_wifi));
				mWifiTextView.setTextColor(getResources().getColor(R.color.bright));
				switchOp.setEnabled(true);
				mBatteryMode.setWifi(false);
				switchOp.setChecked(false);
				break;
			case R.id.battery_mobiledata_switch:
				if (!hasSim) {
					mCellTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
					mCellIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_cellulardata_gray));
					switchOp.setEnabled(false);
				} else {
					mCellIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_cellulardata));
					mCellTextView.setTextColor(getResources().getColor(R.color.bright));
					switchOp.setEnabled(true);
				}			
				mBatteryMode.setMobileData(false);
				switchOp.setChecked(false);
				break;
			case R.id.battery_autosync_switch:
				mBatteryMode.setAutoSync(false);
				switchOp.setChecked(false);
				break;
			case R.id.battery_bluetooth_switch:
				if(!DeviceUtil.hasBluetooth()) {
					switchOp.setEnabled(false);
					mBlueToothTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
					mBlueToothIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_bluetooth_gray));
				} 
				switchOp.setChecked(false);
				mBatteryMode.setBlueTooth(false);
				break;
			}
			switchOp.invalidate();
			// These run on each pass of the loop but set constant values, so the result is the
			// same as running them once: timeout 15, brightness 0 and volume -1 (muted).
			mBatteryMode.setTimeout(15);
			mBatteryMode.setBrightPercentage(0);
			mBatteryMode.setVolume(-1);
		}
	}

	/**
	 * Opens the slider dialog shared by brightness and sound. text labels the checkbox, title the
	 * dialog, id picks the target, and max and current set the bar; a current of -1 means the
	 * checkbox (auto brightness or mute) starts ticked.
	 */
	private void seekBarShow(String text, String title, final int id, int max, int current) {
		if (mFreeRockDialog != null) {
			mFreeRockDialog.dismiss();
		}
		changeSeekBar = true;
		// Reset so a value left from an earlier dialog can't be saved by this one.
		seekBarValue = 0;
		seekBarId = id;
		mFreeRockDialog = new FreeRockDialog(this);
		View view = mFreeRockDialog
				.replaceContentView(R.layout.seekbar_layout);
		mFreeRockDialog.setTitle(title);
		final SeekBar mSeekBar = view.findViewById(R.id.view_seekbar);
		// The listener is attached before setProgress, so a starting value other than 0 fires
		// onProgressChanged, which sets seekBarValue to that value and previews it.
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setMax(max);
		mSeekBar.setProgress(current);
		TextView mTextView = view.findViewById(R.id.view_textview);
		mTextView.setText(text);
		final CheckBox mCheckBox = view.findViewById(R.id.view_checkbox);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticked locks the slider and previews auto brightness (-1 passed through) or ring
				// off; unticked previews the last slider value again.
				if (isChecked) {	
					mSeekBar.setEnabled(false);
					switch (seekBarId) {
					case R.id.battery_modes_item_brightness_item:
						updateBrightness(-1);
						break;
					case R.id.battery_modes_item_sound_item:
						mPowerControlTask.setRingMode(false);
						break;
					}
				} else {					
					switch (seekBarId) {
					case R.id.battery_modes_item_brightness_item:
						updateBrightness(seekBarValue);
						break;
					case R.id.battery_modes_item_sound_item:
						if (seekBarValue >= 0) {
							mPowerControlTask.setRingMode(true);
							mPowerControlTask.setRingVolume(seekBarValue);
						} else {
							mPowerControlTask.setRingMode(false);
						}						
						break;
					}
					mSeekBar.setEnabled(true);
				}				
			}
		});
		// setChecked fires the listener above, so a stored -1 also locks the slider and previews
		// auto brightness or mute.
		if (current == -1) {
			mCheckBox.setChecked(true);
		}
		// OK and a dialog cancel (back key or outside tap) commit the same way, so closing the
		// dialog never discards a change; only the activity's cancel button reverts.
		mFreeRockDialog.setNegativeButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
			
			@Override
			public void onClick(Button btn) {
				boolean isChecked = mCheckBox.isChecked();
				seekBarSaveData(isChecked, seekBarId);
				mFreeRockDialog.dismiss();				
			}
		});
		mFreeRockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				boolean isChecked = mCheckBox.isChecked();
				seekBarSaveData(isChecked, seekBarId);
				mFreeRockDialog.dismiss();
			}
		});
		mFreeRockDialog.show();		
	}
	
	/**
	 * Writes the dialog's result into the mode: -1 when the checkbox is ticked, otherwise the last
	 * slider value. Example: a brightness slider left at 128 with the box clear stores 128; with
	 * the box ticked it stores -1, whatever the slider shows.
	 */
	private void seekBarSaveData(boolean isChecked, int id) {
		
		switch (id) {
		case R.id.battery_modes_item_brightness_item:
			mBatteryMode.setBrightPercentage(isChecked ? -1 : seekBarValue);
			break;
		case R.id.battery_modes_item_sound_item:
			mBatteryMode.setVolume(isChecked ? -1 : seekBarValue);
			break;
		}				
	}
	
	/**
	 * Only undoes live previews if a slider dialog was opened. Brightness is reverted when the mode's
	 * differs from mOldBrightness, the ring volume when the device's differs from mOldSound.
	 */
	private void cancel() {
		if (changeSeekBar) {
			if (mOldBrightness != mBatteryMode.getBrightPercentage()) {
				updateBrightness(mOldBrightness);
			}
			// The device state is read in the same form as mOldSound (volume, or -1 with ring
			// off); for example an old 5 against a now muted ring compares 5 with -1, so the ring
			// is restored.
			if (mOldSound != (mPowerControlTask.isRingOn() ? mPowerControlTask.getRingVolume() : -1)) {
				// A previous volume of 0 or more turns ring mode back on at that previous
				// volume; -1 keeps it muted.
				if (mOldSound >= 0) {
					mPowerControlTask.setRingMode(true);
					mPowerControlTask.setRingVolume(mOldSound);					
				} else {
					mPowerControlTask.setRingMode(false);
				}
			}
		}		
	}
	
	private void timeoutListView() {
		if (mFreeRockDialog != null) {
			mFreeRockDialog.dismiss();
		}
		// The list is rebuilt on each open so its positions match timeoutValue and checkId.
		if (mCheckedTextViewList != null) {
			mCheckedTextViewList.clear();
		}	
		Point point = DeviceUtil.getScreen(ApplicationUtil.getAppContext());
		// The dialog is 90% of the screen width; a 1080 px wide screen gives 972.
		int w = (int) (point.x * 0.9f);
		ViewGroup.LayoutParams mDilaogParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mFreeRockDialog = new FreeRockDialog(this, mDilaogParams);
		View view = mFreeRockDialog
				.replaceContentView(R.layout.battery_timeout_list_layout, params);
		mFreeRockDialog.setNegativeButton(
				getString(R.string.ok),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						// Takes the first checked entry; with none checked the timeout stays as it
						// was.
						int size = mCheckedTextViewList.size();
						for (int i = 0; i < size; i++) {
							if (mCheckedTextViewList.get(i).isChecked()) {
								mBatteryMode.setTimeout(timeoutValue[i]);
								break;
							}
						}
						mFreeRockDialog.dismiss();
					}
				});
		int len = checkId.length;
		for (int i = 0; i < len; i++) {
			final CheckedTextView mCheckedTextView = view.findViewById(checkId[i]);
			mCheckedTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// value is the entry's toggled state. Tapping an unchecked entry makes it the
					// only checked one; tapping the checked one changes nothing, since both
					// branches need value true, so one entry stays selected.
					boolean value = mCheckedTextView.isChecked();
					value = !value ? true : false;
					int size = mCheckedTextViewList.size();
					for (int j = 0; j < size; j++) {
						CheckedTextView ct = mCheckedTextViewList.get(j);
						if (ct.getId() != v.getId() && value) {
							ct.setChecked(false);
						} else if (ct.getId() == v.getId() && value) {
							ct.setChecked(true);
						} 
					}
				}
			});
			String time = "";
			// Values below 60 show as seconds and the rest as whole minutes: 15 gives 15s, 120
			// gives 2min.
			if (timeoutValue[i] < 60) {
				time = timeoutValue[i] + "s";
			} else {
				time = timeoutValue[i] / 60 + "min";
			}
			// A stored timeout missing from timeoutValue leaves every entry unchecked.
			mCheckedTextView.setChecked(mBatteryMode.getTimeout() == timeoutValue[i]);
			mCheckedTextView.setText(time);	
			mCheckedTextViewList.add(mCheckedTextView);
		}
		mFreeRockDialog.show();
	}
	
	/**
	 * Previews brightness on the device. 0 becomes MINIMUM_BACKLIGHT, so the left end of the
	 * slider previews 30 rather than 0, while other values, -1 included, pass through; the value
	 * stored in the mode stays 0.
	 */
	private void updateBrightness(int progress) {
		if (progress == 0) {
			mPowerControlTask.updateCurrentBrightness(BatteryModeEditActivity.this, progress + MINIMUM_BACKLIGHT);
		} else {
			mPowerControlTask.updateCurrentBrightness(BatteryModeEditActivity.this, progress);
		}		
	}

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that builds
	 * the activity; messages run after the current call returns, and every case indexes
	 * mToggleButtonList in toggleBtnID order.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ToggleButton getSwitchAirplane;
			ToggleButton getSwitchWifi;
			ToggleButton getSwitchCell;
			switch (msg.what) {
			case MSG_CELL_CHANGED:
				getSwitchAirplane = mToggleButtonList.get(0);
				getSwitchWifi = mToggleButtonList.get(1);
				getSwitchCell = mToggleButtonList.get(2);
				// Both switches are re-enabled first so that turning airplane off undoes earlier
				// greying; the airplane branch then disables them again.
				getSwitchWifi.setEnabled(true);
				getSwitchCell.setEnabled(true);
				if (getSwitchAirplane.isChecked()) {					
					getSwitchCell.setChecked(false);
					getSwitchCell.setEnabled(false);					
					mBatteryMode.setMobileData(false);

					getSwitchWifi.setChecked(false);
					getSwitchWifi.setEnabled(false);					
					mBatteryMode.setWifi(false);
					
					mWifiTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
					mCellTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
					mCellIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_cellulardata_gray));
					mWifiIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_wifi_gray));
				} else {			
					mCellIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_cellulardata));
					mCellTextView.setTextColor(getResources().getColor(R.color.bright));
					// Even with airplane off, a device without a SIM keeps mobile data off and
					// greyed out.
					if (!hasSim && !getSwitchAirplane.isChecked()) {
						getSwitchCell.setChecked(false);
						getSwitchCell.setEnabled(false);
						mBatteryMode.setMobileData(false);	
						mCellIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_cellulardata_gray));
						mCellTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
					}
					mWifiIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_wifi));
					mWifiTextView.setTextColor(getResources().getColor(R.color.bright));
				}
				break;
			case MSG_CELL_TURN:
				mCellTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
				mCellIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_cellulardata_gray));
				getSwitchCell = mToggleButtonList.get(2);
				getSwitchCell.setEnabled(false);
				// The mode's flag is cleared too, so saving stores mobile data off while the
				// switch is disabled.
				mBatteryMode.setMobileData(false);	
				break;
			case MSG_WIFI_TURN:
				mWifiTextView.setTextColor(getResources().getColor(R.color.deep_gray_light));
				mWifiIcon.setImageDrawable(getResources().getDrawable(R.drawable.batteryicon_wifi_gray));
				getSwitchWifi = mToggleButtonList.get(1);
				getSwitchWifi.setEnabled(false);				
				mBatteryMode.setWifi(false);
				break;
			}
		}
	};
	
	/**
	 * Sets only the volume and does not turn ring mode on; the checkbox listener and cancel()
	 * switch ring mode themselves.
	 */
	private void updateVolume(int progress) {
		mPowerControlTask.setRingVolume(progress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Runs for user drags and for the initial setProgress in seekBarShow; it records the value
		// for seekBarSaveData and previews it live.
		seekBarValue = progress;

		switch (seekBarId) {
		case R.id.battery_modes_item_brightness_item:
			updateBrightness(progress);
			break;
		case R.id.battery_modes_item_sound_item:
			updateVolume(progress);
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	

}
