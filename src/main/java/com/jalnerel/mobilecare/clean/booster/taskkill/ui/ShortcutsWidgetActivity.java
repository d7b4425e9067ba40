/*
 * Shows the shortcut panel as a dialog over an untitled window, with one button each for Wi-Fi,
 * mobile data, brightness, ringer mode, auto-rotate and sync, plus links to system settings and
 * the main screen. onCreate builds the dialog and caches its icons and labels; refreshStates then
 * paints every switch from the live SystemSettings values on each resume. Each click goes through
 * viewOnClick to a toggle method, which writes the new state through SystemSettings and repaints
 * only that switch. The settings and home buttons close this activity after starting the next
 * screen.
 */
package com.jalnerel.mobilecare.clean.booster.taskkill.ui;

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
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.DensityUtil;
import com.jalnerel.mobilecare.main.ui.MainActivity;
import com.jalnerel.mobilecare.system.settings.SystemSettings;

/**
 * 桌面Widget快捷方式界面
 */
public class ShortcutsWidgetActivity extends BaseActivity {
	
	/**
	 * Created in initViews and read by every refresh and toggle method, so none of them may run
	 * before onCreate.
	 */
	private SystemSettings settings;
	private CustomAlertDialog dialog; 	// 弹出框
	private ViewGroup dialogView;
	/**
	 * Looked up once from the dialog content; the toggle methods swap their drawables and the text
	 * colors in place.
	 */
	private ImageView wifiIcon,mobileDataIcon,brightnessIcon,silentIcon,rotateIcon,syncIcon;
	private TextView wifiText,mobileDataText,brightnessText,silentText,rotateText,syncText;
	
	/**
	 * Brightness steps in ascending order: -1 is the value updateBrightnessIcon shows with the
	 * auto icon, and the others run up to the 255 maximum that cycleBrightness wraps from.
	 */
	private final int[] brightnessLevels = { -1, 63, 128, 191, 255 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and any content is set, or the window feature request is
		// not honoured.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		initViews();
	}
	
	private void initViews(){
		settings = new SystemSettings();
				
		// Dialog width is 90% of the screen width, truncated to int; for example, a 1080 px wide
		// screen gives 972 px.
		int screenWidth = (int) (DensityUtil.getScreenSize().x * 0.90f);
		LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		dialog = new CustomAlertDialog(this, dialogParams);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		// 弹出框的主体内容
		dialogView = dialog.inflateContent(R.layout.avtivity_ow_widget_shortcuts,layoutParams);
		// Touching outside the dialog cancels it, which runs ShortcutsDialogCancelListener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(getLocalString("menu_settings"));
		dialog.setOnCancelListener(new ShortcutsDialogCancelListener(this));
		dialog.show();  
				
        // Each registered id ends up in viewOnClick; ids not registered here never reach it.
        setClickListener(dialogView, R.id.clean_btn_wifi);// wifi
        setClickListener(dialogView, R.id.clean_btn_mobdata);// 移动数据开关
        setClickListener(dialogView, R.id.clean_btn_brightness);// 亮度开关
        setClickListener(dialogView, R.id.clean_btn_mix);// 勿扰开关
        setClickListener(dialogView, R.id.clean_btn_rotate);// 旋转屏幕开关
        setClickListener(dialogView, R.id.clean_btn_sync);// 自动同步开关
        setClickListener(dialogView, R.id.clean_text_info);
        setClickListener(dialogView, R.id.clean_btn_home);
        
        wifiText = (TextView) dialogView.findViewById(R.id.clean_text_wifi);
        mobileDataText = (TextView) dialogView.findViewById(R.id.clean_text_mobdata);
        brightnessText = (TextView) dialogView.findViewById(R.id.clean_text_brightness);
        silentText = (TextView) dialogView.findViewById(R.id.clean_text_silent);
        rotateText = (TextView) dialogView.findViewById(R.id.clean_text_rotate);
        syncText = (TextView) dialogView.findViewById(R.id.clean_text_sync);
        
        TextView settingsText = (TextView)dialogView.findViewById(R.id.system_setting_group_name);
        settingsText.setText(getLocalString("shortcuts_settins_str"));
        TextView homeText = (TextView) dialogView.findViewById(R.id.clean_text_home);
        homeText.setText(getLocalString("shortcuts_home_str"));
        wifiText.setText(getLocalString("shortcuts_wifi_str"));
        mobileDataText.setText(getLocalString("shortcuts_mobiledata_str"));
        brightnessText.setText(getLocalString("shortcuts_brightness_str"));
        silentText.setText(getLocalString("shortcuts_silent_str"));
        rotateText.setText(getLocalString("shortcuts_rotate_str"));
        syncText.setText(getLocalString("shortcuts_sync_str"));
        
        wifiIcon = (ImageView)dialogView.findViewById(R.id.clean_img_wifi);
        mobileDataIcon = (ImageView)dialogView.findViewById(R.id.clean_img_mobdata);
        brightnessIcon = (ImageView)dialogView.findViewById(R.id.clean_img_brightness);
        silentIcon = (ImageView)dialogView.findViewById(R.id.clean_img_silent);
        rotateIcon = (ImageView)dialogView.findViewById(R.id.clean_img_rotate);
        syncIcon = (ImageView)dialogView.findViewById(R.id.clean_img_sync);					
	}
		
	@Override
	protected void onResume() {	
		super.onResume();	
		// Repaints on every resume, so changes made in system settings while this screen was
		// hidden show up when the user returns.
		refreshStates();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 开启关闭情况更新
	 */
	private void refreshStates() {
		// Each switch gets an on or off drawable plus a matching text color, with the same choices
		// the toggle methods make.
		if (settings.isWifiEnabled()) {// wifi开启的加载on的图片
			wifiIcon.setImageResource(R.drawable.ic_ow_widget_wifi_on);
			wifiText.setTextColor(getColorById(R.color.ow_switchbar_on));
		} else {
			wifiIcon.setImageResource(R.drawable.ic_ow_widget_wifi_off);
			wifiText.setTextColor(getColorById(R.color.ow_switchbar_off));
		}
		// When mobile data cannot be used, the switch is drawn with the "no_use" color whatever
		// its enabled flag says, and a click opens the system mobile-data settings instead of
		// toggling.
		if (DensityUtil.isMobileDataUnavailable()) {// 移动数据不可用
			mobileDataIcon.setImageResource(R.drawable.ic_ow_widget_mobile2_off);
			mobileDataText.setTextColor(getColorById(R.color.ow_switchbar_no_use));
		} else {
			if (settings.isMobileDataEnabled()) {// 移动数据打开，加载on图片
				mobileDataIcon.setImageResource(R.drawable.ic_ow_widget_mobile_on);
				mobileDataText.setTextColor(getColorById(R.color.ow_switchbar_on));
			} else {
				mobileDataIcon.setImageResource(R.drawable.ic_ow_widget_mobile2_off);
				mobileDataText.setTextColor(getColorById(R.color.ow_switchbar_off));
			}
		}
		// The ringer mode and brightness each have their own painter, because toggleSilent and
		// cycleBrightness also rely on that mapping.
		updateSilentState();// 混合模式
		updateBrightnessIcon(settings.getBrightness());// 亮度值控制
		if (settings.isAutoRotateEnabled()) {// 自动旋转
			rotateIcon.setImageResource(R.drawable.ic_ow_widget_rotate_on);
			rotateText.setTextColor(getColorById(R.color.ow_switchbar_on));
		} else {
			rotateIcon.setImageResource(R.drawable.ic_ow_widget_rotate_off);
			rotateText.setTextColor(getColorById(R.color.ow_switchbar_off));
		}
		if (settings.isSyncEnabled()) {
			syncIcon.setImageResource(R.drawable.ic_ow_widget_sync_on);
			syncText.setTextColor(getColorById(R.color.ow_switchbar_on));
		} else {
			syncIcon.setImageResource(R.drawable.ic_ow_widget_sync_off);
			syncText.setTextColor(getColorById(R.color.ow_switchbar_off));
		}
	}

	@Override
	protected void viewOnClick(View v) {
		// Dispatches on the clicked view's id; any id not listed falls through with no effect.
		int mId = v.getId();		
		if (mId == R.id.clean_btn_wifi) { // WIFI
			toggleWifi(false);
		} else if (mId == R.id.clean_btn_mobdata) { // 移动数据
			toggleMobileData(false);
		} else if (mId == R.id.clean_btn_brightness) { // 调整亮度
			cycleBrightness();
		} else if (mId == R.id.clean_btn_rotate) {// 自动旋转
			toggleRotate();
		} else if (mId == R.id.clean_btn_sync) {// 自动同步
			toggleSync();
		} else if (mId == R.id.clean_btn_mix) { // 混合模式
			toggleSilent();
		} else if (mId == R.id.clean_text_info) {// 系统设置
			// Opens the system settings and then closes this panel.
			settings.openSystemSettings();
			finish();
		} else if(mId == R.id.clean_btn_home){
			// NEW_TASK with RESET_TASK_IF_NEEDED brings the main screen up as a task of its own,
			// and this panel then finishes.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  
	                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 控制wifi状态
	 */
	@SuppressWarnings("unused")
	private void toggleWifi(boolean isUpdateStatus) {
		// Reads the current state, asks for the opposite, and repaints only when the setter
		// returns true, so a refused change leaves the icon as it was.
		if (settings.isWifiEnabled()) {//关闭wifi
			boolean state = settings.setWifiEnabled(false);
			DebugLog.debug("state:"+state);
			if(state){
				wifiIcon.setImageResource(R.drawable.ic_ow_widget_wifi_off);
				wifiText.setTextColor(getColorById(R.color.ow_switchbar_off));
			}
		} else {//开启wifi
			boolean state1 = settings.setWifiEnabled(true);
			DebugLog.debug("state1:"+state1);
			if(state1){
				wifiText.setTextColor(getColorById(R.color.ow_switchbar_on));
				wifiIcon.setImageResource(R.drawable.ic_ow_widget_wifi_on);
			}
		}
	}

	/**
	 * 控制移动数据状态
	 */
	@SuppressWarnings("unused")
	private void toggleMobileData(boolean isUpdateStatus) {
		// Same pattern as Wi-Fi: the icon is updated only when setMobileDataEnabled reports
		// success.
		if (DensityUtil.isMobileDataUnavailable()) {
			settings.openMobileDataSettings();
		} else {
			if (settings.isMobileDataEnabled()) {
				// close mobile data
				boolean result = settings.setMobileDataEnabled(false);
				if(result){
					mobileDataIcon.setImageResource(R.drawable.ic_ow_widget_mobile2_off);
					mobileDataText.setTextColor(getColorById(R.color.ow_switchbar_off));
				}				
			} else {
				// open mobile data
				boolean result = settings.setMobileDataEnabled(true);
				if(result){
					mobileDataIcon.setImageResource(R.drawable.ic_ow_widget_mobile_on);
					mobileDataText.setTextColor(getColorById(R.color.ow_switchbar_on));
				}
			}
		}
	}
	
	/**
	 * 切换下一个亮度级别
	 */
	private void cycleBrightness() {
		// cycle brightness level
		int nextBrightness = -1;
		// Steps to the first level above the current value, and wraps to -1 (auto) once the value
		// reaches 255. Traces: 100 gives 128, -1 gives 63, 250 gives 255, and 255 gives -1.
		int currentBrightness = settings.getBrightness();

		// The >= 255 test is checked at index 0, where -1 is never greater than a value of 255 or
		// more, so any such value wraps at once.
		for (int i = 0; i < brightnessLevels.length; i++) {
			int level = brightnessLevels[i];
			if (currentBrightness < level) {
				nextBrightness = level;
				break;
			} else if (currentBrightness >= 255) {
				nextBrightness = brightnessLevels[0];
				break;
			}
		}
		// The new level is both applied to this window and stored as the system setting, and then
		// the icon is updated to match.
		settings.applyBrightness(this, nextBrightness);
		settings.setBrightness(nextBrightness);
		updateBrightnessIcon(nextBrightness);
	}
	
	/**
	 * 数据同步开关
	 */
	private void toggleSync(){
		// Unlike Wi-Fi and mobile data, the icon changes without checking any result from the
		// setter.
		if (settings.isSyncEnabled()) {
			// turn off
			settings.setSyncEnabled(false);
			syncIcon.setImageResource(R.drawable.ic_ow_widget_sync_off);
			syncText.setTextColor(getColorById(R.color.ow_switchbar_off));
		} else {

			// turn on
			settings.setSyncEnabled(true);
			syncIcon.setImageResource(R.drawable.ic_ow_widget_sync_on);
			syncText.setTextColor(getColorById(R.color.ow_switchbar_on));
		}
	}
	
	/**
	 * 旋转屏幕开关 
	 */
	private void toggleRotate() {
		// Flips auto-rotate and repaints the switch with its own rotate drawables.
		boolean isRotate = settings.isAutoRotateEnabled();
		if (isRotate) {
			settings.setAutoRotateEnabled(false);
			rotateIcon.setImageResource(R.drawable.ic_ow_rotate_icon_off);
			rotateText.setTextColor(getColorById(R.color.ow_switchbar_off));
		} else {
			settings.setAutoRotateEnabled(true);
			rotateIcon.setImageResource(R.drawable.ic_ow_rotate_icon_on);
			rotateText.setTextColor(getColorById(R.color.ow_switchbar_on));
		}
	}
	
	/**
	 * 切换沉默模式
	 */
	private void toggleSilent() {
		// Both flags are read first because the ringer mode is derived from the pair.
		boolean isSilent = settings.isSilentMode();// 静音
		boolean isVibrator = settings.isVibrateMode();// 震动
		// Cycles silent to vibrate, vibrate to silent, and normal to silent. If both flags are
		// true, no branch matches and nothing changes.
		if (isSilent && !isVibrator) { // 静音--->震动
			silentIcon.setImageResource(R.drawable.ic_ow_widget_vibrate);
			silentText.setTextColor(getColorById(R.color.ow_switchbar_off));
			settings.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (isVibrator && !isSilent) { // 震动--->静音
			silentIcon.setImageResource(R.drawable.ic_ow_silent_icon_on);
			silentText.setTextColor(getColorById(R.color.ow_switchbar_off));
			settings.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		} else if (!isVibrator && !isSilent) { // 响铃
			silentIcon.setImageResource(R.drawable.ic_ow_silent_icon_on);
			silentText.setTextColor(getColorById(R.color.ow_switchbar_off));
			settings.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}
	
	/**
	 * brightness icon
	 * 
	 * @param brightness
	 */
	private void updateBrightnessIcon(int brightness) {
		// Maps a value to an icon by upper bounds: -1 is auto, up to 63 is low, up to 128 is
		// medium, up to 191 is high, and up to 255 is the full icon. For example, 100 falls in
		// medium and 200 in full. Values below -1 get the low icon, and values above 255 leave the
		// icon unchanged.
		if (brightness == brightnessLevels[0]) {
			brightnessIcon.setImageResource(R.drawable.ic_ow_widget_brightness_auto);
		} else if (brightness <= brightnessLevels[1]) {
			brightnessIcon.setImageResource(R.drawable.ic_ow_widget_brightness_low);
		} else if (brightness <= brightnessLevels[2]) {
			brightnessIcon.setImageResource(R.drawable.ic_ow_widget_brightness_medium);
		} else if (brightness <= brightnessLevels[3]) {
			brightnessIcon.setImageResource(R.drawable.ic_ow_widget_brightness_high);
		} else if (brightness <= brightnessLevels[4]) {
			brightnessIcon.setImageResource(R.drawable.ic_ow_widget_brightness_all);
		}
	}
	
	/**
	 * 初始化混合模式
	 */
	private void updateSilentState() {
		boolean isSilent = settings.isSilentMode();
		boolean isVibrator = settings.isVibrateMode();

		// Silent takes precedence: when both flags are true, only this block runs, because each of
		// the later conditions requires that silent mode is off.
		if(isSilent){//静音
			silentIcon.setImageResource(R.drawable.ic_ow_silent_icon_on);
			silentText.setTextColor(getColorById(R.color.ow_switchbar_off));
		}

		// Vibrate-only gets the vibrate icon, and neither flag gets the normal icon with the "on"
		// color.
		if (isVibrator &&!isSilent) {//震动模式，但不处于静音下
			silentIcon.setImageResource(R.drawable.ic_ow_widget_vibrate);
			silentText.setTextColor(getColorById(R.color.ow_switchbar_off));
		}else if(!isVibrator&&!isSilent){//正常模式
			silentIcon.setImageResource(R.drawable.ic_ow_normal);
			silentText.setTextColor(getColorById(R.color.ow_switchbar_on));
		}

	}
}
