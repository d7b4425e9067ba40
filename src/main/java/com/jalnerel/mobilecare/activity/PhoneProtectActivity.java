/*
 * Shows the anti-theft screen: a radar image and a switch that mirror the stored enabled state,
 * plus links to the command, help and settings screens. A click on the switch or its row posts
 * toggleMessage; the handler then either asks for the password to turn protection off, or runs
 * tryEnable to turn it on. Turning on goes straight through when a command code is already set;
 * otherwise it opens password setup, first showing a declaration dialog once. Both password flows
 * use one request code, and the enabling flag, set before each launch, decides whether an OK
 * result turns protection on or off. refreshState then redraws from the stored state.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.dao.PhoneProtectConfig;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.FreeRockToggleButton;
import com.jalnerel.mobilecare.customview.OnToggleListener;
import com.jalnerel.mobilecare.util.DeviceStateUtils;
import com.jalnerel.mobilecare.preference.AntiTheftPreferenceActivity;

/**
 * @title 手机防盗
 * @description 手机防盗
 */
public class PhoneProtectActivity extends BaseTopBarActivity {

	FreeRockToggleButton switchButton;
	private ImageView radarImage;
	/**
	 * Handler code for a switch click.
	 */
	private final int toggleMessage = 1;
	/**
	 * Used for both setup and verify launches; onActivityResult checks only this code and
	 * RESULT_OK.
	 */
	private final int passwordRequestCode = 2;
	AntiTheftConfig protectManager = new AntiTheftConfig();
	/** Keeps whether the declaration shown before the first setup was accepted. */
	PhoneProtectConfig declarationState = new PhoneProtectConfig();
	/**
	 * true when the pending password flow came from tryEnable, false when it came from
	 * startPasswordVerify.
	 */
	private boolean enabling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_protect_layout);
		radarImage = findViewById(R.id.imageview_radar);
		switchButton = findViewById(R.id.phone_protect_switch);
		findViewById(R.id.layout_find_phone).setOnClickListener(itemClickListener);
		findViewById(R.id.layout_help).setOnClickListener(itemClickListener);
		refreshState();
		rightButton.setBackgroundResource(R.drawable.topbar_icon_setting_selector);
		rightButton.setVisibility(View.VISIBLE);
		switchButton.setOnClickListener(itemClickListener);
		switchButton.setToggleCallback(new OnToggleListener() {

			@Override
			public boolean onToggle(boolean on) {
				return false;
			}
		});
		findViewById(R.id.layout_switch).setOnClickListener(itemClickListener);
	}

	/**
	 * 刷新状态
	 */
	private void refreshState() {
		// Reads the stored state each time, so the image and switch change only when the stored
		// state does.
		if (protectManager.isEnabled()) {
			radarImage.setImageResource(R.drawable.protect_radar_on);
			switchButton.setChecked(true);
		} else {
			radarImage.setImageResource(R.drawable.protect_radar_off);
			switchButton.setChecked(false);
		}
	}

	/**
	 * 获取标题
	 * 
	 * @see com.jalnerel.mobilecare.activity.BaseTopBarActivity#getTitleRes()
	 */
	@Override
	protected int getTitleRes() {
		return R.string.phone_protect;
	}

	/**
	 * 按右按钮触发区按钮事件
	 * 
	 * @see com.jalnerel.mobilecare.activity.BaseTopBarActivity#onRightButtonClick()
	 */
	@Override
	protected void onRightButtonClick() {
		startActivity(new Intent(this, AntiTheftPreferenceActivity.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_find_phone:
				openActivity(AntiTheftCommandActivity.class);
				break;
			case R.id.layout_help:
				openActivity(AntiTheftHelpActivity.class);
				break;
			case R.id.layout_switch:
			case R.id.phone_protect_switch:
				// Posted rather than handled here, so both the switch and its row share one code
				// path in the handler.
				handler.sendEmptyMessage(toggleMessage);
				break;
			}
		}
	};

	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case toggleMessage:
				// The switch is set back to the stored state; it changes only after a successful
				// flow, through refreshState.
				if (protectManager.isEnabled()) {
					switchButton.setChecked(true);
					startPasswordVerify();
				} else {
					switchButton.setChecked(false);
					tryEnable();
				}
				break;
			}
		};
	};

	final void tryEnable() {
		// Without phone service, only a message is shown and enabling is left untouched.
		if (!DeviceStateUtils.hasPhone()) {
			showMessage(getString(R.string.no_phone_server));
			return;
		}
		// Set before either path, so an OK result from password setup turns protection on.
		enabling = true;
		FlurryAgent.logEvent("phone protect switch on or off ");
		String password = protectManager.getCommandCode();
		// A blank or whitespace-only code counts as no password, e.g. "  " trims to length 0 and
		// leads to setup.
		if (password != null && password.trim().length() > 0) {
			protectManager.setAntiTheftStatus(true);
			refreshState();
		} else {
			if (declarationState.openProtectIsTip()) {
				startPasswordSetup();
			} else {
				// The dialog is 90% of the screen width, e.g. 720 px gives 648 px.
				int width = (int) (DeviceStateUtils
						.getScreenSize(PhoneProtectActivity.this).x * 0.9F);
				LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(width,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 初始化弹出视图
				final ConfirmDialog dialog = new ConfirmDialog(this,
						R.layout.phone_protect_usetip, rl);
				View v = dialog.getContentView();
				TextView textViewTip1 = (TextView) v
						.findViewById(R.id.textview_usetip1);
				textViewTip1.setText(R.string.open_phone_protect_declaration1);
				TextView textViewTip2 = (TextView) v
						.findViewById(R.id.textview_usetip2);
				textViewTip2.setText(R.string.open_phone_protect_declaration2);
				v.findViewById(R.id.btn_use_tip).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Records acceptance, so the next enable skips this dialog and
								// opens setup directly.
								declarationState.openProtectTip();
								dialog.dismiss();
								startPasswordSetup();
							}
						});
				v.findViewById(R.id.btn_use_tip_cancel).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancelling leaves both the stored state and the declaration flag
								// unchanged.
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		}
	}

	final void startPasswordSetup() {
		Intent intent = new Intent(this, AntitheftPasswordActivity.class);
		// Only the setup request sends a mode. The verify request sends none (MODE_VERIFY).
		intent.putExtra("param1", AntitheftPasswordActivity.MODE_SET);
		startActivityForResult(intent, passwordRequestCode);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	final void startPasswordVerify() {
		// Cleared so an OK result from verification turns protection off.
		enabling = false;
		startActivityForResult(new Intent(this,
				AntitheftPasswordActivity.class), passwordRequestCode);
	}

	private void openActivity(Class<?> c) {
		Intent intent = new Intent();
		intent.setClass(PhoneProtectActivity.this, c);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == passwordRequestCode && resultCode == RESULT_OK) {
			// A cancelled or failed password screen changes nothing; OK stores the enabling flag.
			protectManager.setAntiTheftStatus(enabling);
			refreshState();
		}
	}

	private void showMessage(String text) {
		// Skips the dialog while the activity is closing, since it has no screen to show on then.
		if (!isFinishing()) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage(text);
			dialog.setButton(getString(R.string.ok), null);
			dialog.show();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The right-side animations mirror the left-side ones used when screens are opened from
		// here.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
