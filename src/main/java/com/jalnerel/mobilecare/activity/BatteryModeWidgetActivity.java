/*
 * Shows a dialog-styled widget for switching the battery mode and opening the battery screens.
 * onCreate builds the dialog and registers two SystemMessage callbacks, which onDestroy
 * unregisters. Clicks on the switch or its row are posted to a Handler that flips the mode through
 * BatteryModeConfig and BatteryHelper. Incoming messages adjust screen brightness or tick the
 * switch.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.helper.BatteryHelper;
import com.jalnerel.mobilecare.helper.PowerControlTask;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

public class BatteryModeWidgetActivity extends BaseActivity implements View.OnClickListener,ISystemMessageCallback{

	private FreeRockDialog mFreeRockDialog;
	private ViewGroup mContentView,mTopView,usageView,infoView,settingView;
	private ToggleButton switchOp;
	private final int MINIMUM_BACKLIGHT = 30;
	private Context mContext;
	private BatteryModeConfig mBatteryModeConfig;
	private BatteryHelper mBatteryHelper;
	private PowerControlTask mPowerControlTask;
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before any content is attached, so this runs ahead of
		// super.onCreate and the dialog setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		super.onCreate(arg0);
		defaultConfig();
	}
	
	/**
	 * Order matters: the helpers must exist before callbacks can arrive, and initView can only
	 * look up children after replaceContentView has inflated the layout.
	 */
	private void defaultConfig() {
		mBatteryModeConfig = new BatteryModeConfig();
		mBatteryHelper = new BatteryHelper();
		mPowerControlTask = new PowerControlTask();
		SystemMessage.getInstance().register(SystemMessage.BATTERY_MODE_CHANGED, this);
		SystemMessage.getInstance().register(SystemMessage.BATTERY_LOW_SWITCH_MODE, this);
		Point point = DeviceUtil.getScreen(ApplicationUtil.getAppContext());
		// The dialog takes 90% of the screen width, e.g. a 1080 px wide screen gives 972 px.
		int w = (int) (point.x * 0.9f);
		ViewGroup.LayoutParams mDilaogParams = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 实例化
		mFreeRockDialog = new FreeRockDialog(this, mDilaogParams);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		// 替换内容
		mContentView = mFreeRockDialog.replaceContentView(R.layout.battery_mode_widget_layout,params);
		mFreeRockDialog.setCanceledOnTouchOutside(true);
		// Cancelling, including a touch outside the dialog, finishes the activity so no empty
		// activity is left behind.
		mFreeRockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
		mFreeRockDialog.setTitle(getString(R.string.widget_battery_content));
		// 显示
		mFreeRockDialog.show();
		initView();
	}
	
	private void initView() {
		mTopView = (ViewGroup) mContentView.findViewById(R.id.battery_mode_widget_switch_layout);
		mTopView.setOnClickListener(this);
		settingView = (ViewGroup) mContentView.findViewById(R.id.battery_mode_widget_setting_layout);
		settingView.setOnClickListener(this);
		usageView = (ViewGroup) mContentView.findViewById(R.id.battery_mode_widget_consumption_layout);
		usageView.setOnClickListener(this);
		infoView = (ViewGroup) mContentView.findViewById(R.id.battery_mode_widget_info_layout);
		infoView.setOnClickListener(this);
		switchOp = mContentView.findViewById(R.id.battery_mode_switch);
		switchOp.setOnClickListener(this);
	}
	
	/**
	 * Toggles based on the stored flag. Turning off sets the "last" mode. Turning on calls
	 * getAndUpdateMode before switching to the "default" mode. The switch is set explicitly
	 * because the ToggleButton has already flipped itself when clicked.
	 */
	private void applyMode() {
		if (mBatteryModeConfig.isModeApply()) {
			switchOp.setChecked(false);
			mBatteryModeConfig.setModeApply(false);
			mBatteryHelper.setMode("battery mode last");
		}else {
			switchOp.setChecked(true);
			mBatteryModeConfig.setModeApply(true);
			mBatteryHelper.getAndUpdateMode();
			mBatteryHelper.setMode("battery mode default");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Re-syncs the switch with the stored flag whenever the activity becomes visible again.
		if (mBatteryModeConfig.isModeApply()) {
			switchOp.setChecked(true);
		}else {
			switchOp.setChecked(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops SystemMessage from calling back into a destroyed activity.
		// Dismissing a dialog that is still showing avoids leaking its window.
		SystemMessage.getInstance().unRegister(SystemMessage.BATTERY_MODE_CHANGED, this);
		SystemMessage.getInstance().unRegister(SystemMessage.BATTERY_LOW_SWITCH_MODE, this);
		if (mFreeRockDialog != null && mFreeRockDialog.isShowing()) {
			mFreeRockDialog.dismiss();
		}
	}
	
	/**
	 * Equals 16. It is only compared against msg.what in the handler below.
	 */
	private final int APPLY_MSG = 1<<4;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == APPLY_MSG) {
				applyMode();
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.battery_mode_widget_switch_layout:
			// Both the row and the switch post the same message, so applyMode runs once per click
			// on the main thread.
			handler.sendEmptyMessage(APPLY_MSG);
			break;
		case R.id.battery_mode_switch:
			handler.sendEmptyMessage(APPLY_MSG);
			break;
		case R.id.battery_mode_widget_setting_layout:
			// The settings screen opens on top without finishing, unlike the two screens below,
			// which close this widget.
			Intent edit = new Intent(mContext,BatteryModeEditActivity.class);
			edit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(edit);
			break;
		case R.id.battery_mode_widget_consumption_layout:
			Intent consumption = new Intent(mContext,PowerConsumptionActivity.class);
			consumption.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(consumption);
			finish();
			break;
		case R.id.battery_mode_widget_info_layout:
			Intent info = new Intent(mContext,BatteryInfoActivity.class);
			info.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(info);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRecv(Intent intent) {
		String action = intent.getAction();
		if (SystemMessage.BATTERY_MODE_CHANGED.equals(action)) {
			// The extra must be a decimal string. A value of 0 is raised to 30. The second call
			// receives the value plus 30, e.g. 0 sets 30 and updates with 60, and 100 sets 100 and
			// updates with 130.
			int brightValue = Integer.valueOf(intent.getStringExtra("brightValue"));
			if (brightValue == 0) {
				brightValue = MINIMUM_BACKLIGHT;
			}
			mPowerControlTask.setScreenBrightness(brightValue);
			mPowerControlTask.updateCurrentBrightness(this, brightValue + MINIMUM_BACKLIGHT);
		}else if (SystemMessage.BATTERY_LOW_SWITCH_MODE.equals(action)) {
			// Only the switch is ticked here; the stored mode flag is left unchanged.
			switchOp.setChecked(true);
		}
	}

}
