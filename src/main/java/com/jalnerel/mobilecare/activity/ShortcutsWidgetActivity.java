/*
 * Shows a quick-settings dialog over a title-less activity, with rows for Wi-Fi, mobile data,
 * brightness, ringer mode, auto-rotate, sync, system settings and the app's home screen.
 * showShortcutsDialog builds the dialog once in onCreate and keeps the row icons and labels in
 * fields. refreshStates reads every state again from SystemSettingsHelper on each onResume. Clicks
 * go through viewOnClick to toggle methods that change one setting and then update that row's icon
 * and label color at once, without a full refresh. The settings and home rows finish the activity
 * after launching their target.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomAlertDialog;
import com.jalnerel.mobilecare.helper.SystemSettingsHelper;
import com.jalnerel.mobilecare.util.DisplayUtil;
import com.jalnerel.mobilecare.util.Logger;

/**
 * Shortcuts Widget
 * 
 */
public class ShortcutsWidgetActivity extends BaseActivity{

	private CustomAlertDialog dialog;
	private ViewGroup contentView;
	private TextView wifiText;
	private TextView mobileDataText;
	private TextView brightnessText;
	private TextView silentText;
	private TextView rotateText;
	private TextView syncText;
	private ImageView wifiIcon;
	private ImageView mobileDataIcon;
	private ImageView brightnessIcon;
	private ImageView silentIcon;
	private ImageView rotateIcon;
	private ImageView syncIcon;
	/**
	 * Brightness steps cycled by cycleBrightness and used as upper bounds in updateBrightnessIcon;
	 * index 0 holds -1, the value the cycle wraps back to.
	 */
	private final int[] brightnessLevels;
	private SystemSettingsHelper settings;
	
	public ShortcutsWidgetActivity(){
		brightnessLevels = new int[] {
				-1, 0x3f, 0x80, 0xbf, 0xff };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉顶部的title区域
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before super.onCreate, because a window feature has to
		// be requested before any content is added to the window.
		super.onCreate(savedInstanceState);
		showShortcutsDialog();
	}

	/**
	 * 初始化界面及变量
	 */
	private void showShortcutsDialog() {
		settings = new SystemSettingsHelper();
		// 宽度为屏幕宽度的90%
		int width = (int) (DisplayUtil.getScreenSize().x * 0.9F);
		// For example, a 1080 px wide screen gives a dialog 972 px wide.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog = new CustomAlertDialog(this, layoutParams);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView = dialog.setContentLayout(R.layout.shortcuts_widget, contentParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(getLocalizedString("menu_settings"));
		dialog.setOnCancelListener(new ShortcutsCancelListener(this));
		dialog.show();
		
		// Looks up each of the eight rows whose ids viewOnClick handles.
		findClickableById(contentView, R.id.layout_wifi);
		findClickableById(contentView, R.id.layout_mobiledata);
		findClickableById(contentView, R.id.layout_brightness);
		findClickableById(contentView, R.id.layout_silent);
		findClickableById(contentView, R.id.layout_rotate);
		findClickableById(contentView, R.id.layout_sync);
		findClickableById(contentView, R.id.layout_settings);
		findClickableById(contentView, R.id.layout_home);
		
		wifiText = contentView.findViewById(R.id.wifi_text);
		mobileDataText = contentView.findViewById(R.id.mobiledata_text);
		brightnessText = contentView.findViewById(R.id.brightness_text);
		silentText = contentView.findViewById(R.id.silent_text);
		rotateText = contentView.findViewById(R.id.rotate_text);
		syncText = contentView.findViewById(R.id.sync_text);
		
		// From here on, the local TextView named settings hides the SystemSettingsHelper field of
		// the same name inside this method.
		TextView settings = contentView.findViewById(R.id.settings_text);
		settings.setText(getLocalizedString("shortcuts_settins_str"));
		
		TextView home = contentView.findViewById(R.id.home_text);
		home.setText(getLocalizedString("shortcuts_home_str"));
		
		wifiText.setText(getLocalizedString("shortcuts_wifi_str"));
		mobileDataText.setText(getLocalizedString("shortcuts_mobiledata_str"));
		brightnessText.setText(getLocalizedString("shortcuts_brightness_str"));
		silentText.setText(getLocalizedString("shortcuts_silent_str"));
		rotateText.setText(getLocalizedString("shortcuts_rotate_str"));
		syncText.setText(getLocalizedString("shortcuts_sync_str"));
		
		wifiIcon = contentView.findViewById(R.id.wifi_icon);
		mobileDataIcon = contentView.findViewById(R.id.mobiledata_icon);
		brightnessIcon = contentView.findViewById(R.id.brightness_icon);
		silentIcon = contentView.findViewById(R.id.silent_icon);
		rotateIcon = contentView.findViewById(R.id.rotate_icon);
		syncIcon = contentView.findViewById(R.id.sync_icon);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// States are read again each time the activity comes back to the front, so changes made
		// elsewhere show up.
		refreshStates();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 刷新界面图标及文字
	 */
	private void refreshStates(){
		// 刷新wifi图标及文字
		if(settings.isWifiEnabled()){ // wifi已开启
			wifiIcon.setImageResource(R.drawable.shortcut_wifi_on);
			wifiText.setTextColor(getColor2(R.color.shortcut_on));
		} else { 
			wifiIcon.setImageResource(R.drawable.shortcut_wifi_off);
			wifiText.setTextColor(getColor2(R.color.shortcut_off));
		}
		
		// 刷新移动数据图标及文字
		if(DisplayUtil.isSimAbsent()){
			// A missing SIM takes priority over the data setting: the row shows the off icon in
			// the no-SIM color, and the data state is not read at all.
			mobileDataIcon.setImageResource(R.drawable.shortcut_data_off);
			mobileDataText.setTextColor(getColor2(R.color.shortcut_nosim));
		} else if(settings.isMobileDataEnabled()){ // 移动数据已开启
			mobileDataIcon.setImageResource(R.drawable.shortcut_data_on);
			mobileDataText.setTextColor(getColor2(R.color.shortcut_on));
		} else { // 移动数据未开启
			mobileDataIcon.setImageResource(R.drawable.shortcut_data_off);
			mobileDataText.setTextColor(getColor2(R.color.shortcut_off));
		}
		
		// 刷新静音图标和文字
		updateSilentState();
		
		// 刷新屏幕亮度图标和文字
		int brightness = settings.getScreenBrightness();
		updateBrightnessIcon(brightness);
		
		// 刷新屏幕旋转图标和文字
		if(settings.isAutoRotateEnabled()){ // 自动旋转已开启
			rotateIcon.setImageResource(R.drawable.shortcut_rotate_on);
			rotateText.setTextColor(getColor2(R.color.shortcut_on));
		} else {
			rotateIcon.setImageResource(R.drawable.shortcut_rotate_off);
			rotateText.setTextColor(getColor2(R.color.shortcut_off));
		}
		
		// 刷新同步图标和文字
		if(settings.isAutoSyncEnabled()){ // 同步已开启
			syncIcon.setImageResource(R.drawable.shortcut_sync_on);
			syncText.setTextColor(getColor2(R.color.shortcut_on));
		} else {
			syncIcon.setImageResource(R.drawable.shortcut_sync_off);
			syncText.setTextColor(getColor2(R.color.shortcut_off));
		}
	}

	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
			case R.id.layout_wifi: // 开关wifi
				toggleWifi(false);
				break;
			case R.id.layout_mobiledata: // 开关移动数据
				toggleMobileData(false);
				break;
			case R.id.layout_settings: // 进入系统设置界面
				// This row and the home row both finish the activity after starting their target.
				settings.openSettings();
				finish();
				break;
			case R.id.layout_brightness: // 调节屏幕亮度
				cycleBrightness();
				break;
			case R.id.layout_rotate: // 开关屏幕旋转
				toggleRotate();
				break;
			case R.id.layout_silent: // 切换静音模式
				toggleSilentMode();
				break;
			case R.id.layout_sync: // 开关同步
				toggleSync();
				break;
			case R.id.layout_home: // 跳转至软件主界面
				Intent home = new Intent(this, MainActivity.class);
				home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(home);
				finish();
				break;
		}
	}
	
	/**
	 * 开启或关闭wifi
	 * @param isCtrlBlock 未使用
	 */
	private void toggleWifi(boolean isCtrlBlock){
		if(settings.isWifiEnabled()){
			// The icon and label change only when setWifiEnabled reports success; on failure the
			// row keeps its old state until the next refreshStates.
			boolean succeeded = settings.setWifiEnabled(false);
			Logger.debug("state:" + succeeded);
			if(succeeded){
				wifiIcon.setImageResource(R.drawable.shortcut_wifi_off);
				wifiText.setTextColor(getColor2(R.color.shortcut_off));
			}
			
		} else {
			boolean succeeded = settings.setWifiEnabled(true);
			Logger.debug("state1:" + succeeded);
			if(succeeded){
				wifiText.setTextColor(getColor2(R.color.shortcut_on));
				wifiIcon.setImageResource(R.drawable.shortcut_wifi_on);
			}
		}
	}

	/**
	 * 开启或关闭移动数据
	 * @param isCtrlBlock 未使用
	 */
	private void toggleMobileData(boolean isCtrlBlock){
		// Without a SIM the toggle opens the data roaming settings screen instead of changing
		// anything.
		if(DisplayUtil.isSimAbsent()){
			settings.openDataRoamingSettings();
		} else {
			if(settings.isMobileDataEnabled()){
				boolean succeeded = settings.setMobileDataEnabled(false);
				if(succeeded){
					mobileDataIcon.setImageResource(R.drawable.shortcut_data_off);
					mobileDataText.setTextColor(getColor2(R.color.shortcut_off));
				}
			} else {
				boolean succeeded = settings.setMobileDataEnabled(true);
				if(succeeded){
					mobileDataIcon.setImageResource(R.drawable.shortcut_data_on);
					mobileDataText.setTextColor(getColor2(R.color.shortcut_on));
				}
			}
		}
	}
	
	/**
	 * 切换屏幕亮度
	 */
	private void cycleBrightness(){
		int brightness = settings.getScreenBrightness();
		int w = -1;
		// 取下一个亮度级别，到达最大值后回到第一个
		for (int i : brightnessLevels) {
			// Picks the first level above the current value, and a value at or above 0xff wraps to
			// index 0. Worked: 100 gives 0x80, 0xbf gives 0xff, 0xff gives -1, and -1 gives 0x3f.
			// Every input sets w inside the loop, because any value below -1 is caught by the
			// first level.
			if (brightness < i) {
				w = i;
				break;
			}
			if (brightness >= 0xff) {
				w = brightnessLevels[0];
				break;
			}
		}
		// The new level is applied to this window, then written through setBrightness, then shown
		// on the icon.
		settings.setWindowBrightness(this, w);
		settings.setBrightness(w);
		updateBrightnessIcon(w);
	}
	
	/**
	 * 切换同步开关
	 */
	private void toggleSync(){
		// Unlike the Wi-Fi and data toggles, the icon changes without checking whether setAutoSync
		// took effect.
		if(settings.isAutoSyncEnabled()){
			settings.setAutoSync(false);
			syncIcon.setImageResource(R.drawable.shortcut_sync_off);
			syncText.setTextColor(getColor2(R.color.shortcut_off));
		} else {
			settings.setAutoSync(true);
			syncIcon.setImageResource(R.drawable.shortcut_sync_on);
			syncText.setTextColor(getColor2(R.color.shortcut_on));
		}
	}
	
	/**
	 * 切换自动旋转开关
	 */
	private void toggleRotate(){
		if(settings.isAutoRotateEnabled()){
			settings.setAutoRotate(false);
			rotateIcon.setImageResource(R.drawable.shortcut_rotate_disabled);
			rotateText.setTextColor(getColor2(R.color.shortcut_off));
		} else {
			settings.setAutoRotate(true);
			rotateIcon.setImageResource(R.drawable.shortcut_rotate_enabled);
			rotateText.setTextColor(getColor2(R.color.shortcut_on));
		}
	}

	/**
	 * 切换静音模式
	 */
	private void toggleSilentMode(){
		// Cycles ringer modes: silent goes to vibrate, vibrate goes to silent, and normal goes to
		// silent, so repeated taps alternate between silent and vibrate and never return to
		// normal. When silent and vibrate are both reported, nothing changes. Each branch sets the
		// icon that updateSilentState shows for the new mode.
		boolean silent = !settings.isVolumeAudible();
		boolean vibrate = settings.isVibrateMode();
		// SILENT状态
		if(silent && !vibrate){
			silentIcon.setImageResource(R.drawable.shortcut_silent_on);
			silentText.setTextColor(getColor2(R.color.shortcut_off));
			settings.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); // 震动模式
		
		// 震动状态
		} else if(vibrate && !silent){
			silentIcon.setImageResource(R.drawable.shortcut_silent_off);
			silentText.setTextColor(getColor2(R.color.shortcut_off));
			settings.setRingerMode(AudioManager.RINGER_MODE_SILENT); // 静音模式
		
		// 正铃状态
		} else if(!vibrate && !silent){
			silentIcon.setImageResource(R.drawable.shortcut_silent_off);
			silentText.setTextColor(getColor2(R.color.shortcut_off));
			settings.setRingerMode(AudioManager.RINGER_MODE_SILENT); // 静音模式
		}
	}
	
	/**
	 * 根据屏幕亮度更新屏幕亮度图标
	 * @param brightness
	 */
	private void updateBrightnessIcon(int brightness) {
		// Bands: exactly -1 shows the large icon; up to 0x3f, including 0 and anything below -1,
		// shows small; up to 0x80 low; up to 0xbf medium; up to 0xff high. Values above 0xff leave
		// the icon as it was.
		if (brightness == brightnessLevels[0]) {
			brightnessIcon.setImageResource(R.drawable.shortcut_brightness_large);
		} else if (brightness <= brightnessLevels[1]) {
			brightnessIcon.setImageResource(R.drawable.shortcut_brightness_small);
		} else if (brightness <= brightnessLevels[2]) {
			brightnessIcon.setImageResource(R.drawable.shortcut_brightness_low);
		} else if (brightness <= brightnessLevels[3]) {
			brightnessIcon.setImageResource(R.drawable.shortcut_brightness_medium);
		} else if (brightness <= brightnessLevels[4]) {
			brightnessIcon.setImageResource(R.drawable.shortcut_brightness_high);
		}
	}

	/**
	 * 根据声音模式更新静音与震动图标
	 */
	private void updateSilentState() {
		boolean silent = !settings.isVolumeAudible();
		boolean vibrate = settings.isVibrateMode();
		
		// Silent takes precedence: when silent and vibrate are both true, only this branch
		// applies. Vibrate alone shows silent_on, and normal ringing shows vibrate_on in the on
		// color.
		if(silent){
			silentIcon.setImageResource(R.drawable.shortcut_silent_off);
			silentText.setTextColor(getColor2(R.color.shortcut_off));
		}
		if (vibrate && !silent) {
			silentIcon.setImageResource(R.drawable.shortcut_silent_on);
			silentText.setTextColor(getColor2(R.color.shortcut_off));
		
		} else if (!vibrate && !silent) {
			silentIcon.setImageResource(R.drawable.shortcut_vibrate_on);
			silentText.setTextColor(getColor2(R.color.shortcut_on));
		}
	}
}
