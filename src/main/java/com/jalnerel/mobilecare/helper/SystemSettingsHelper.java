/*
 * Wraps Android system services and settings to read and change device state: Bluetooth, Wi-Fi,
 * mobile data, airplane mode, ringer and volume, brightness, screen timeout, rotation, sync, NFC
 * and debug settings. It can also open the matching settings screens. Each instance takes the
 * context from AppEnv and a WifiManager from DeviceUtils when it is created, while most methods
 * look up their own system service on each call. Several setters check the current state first and
 * skip the write when it already matches. Many calls swallow exceptions, so callers get a boolean
 * or a default value instead of an error.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint({"NewApi"})
public class SystemSettingsHelper {
	public static boolean flag = false;

	// The context and the shared WifiManager are fetched in field initializers, once per instance
	// at construction.
	private Context context = AppEnv.getContext();
	// isWifiEnabled and isCurrentNetworkSecured use this manager, while setWifiEnabled and
	// getWifiState fetch a new one from the context.
	private WifiManager wifiManager = (WifiManager) DeviceUtils
			.getSystemService(Context.WIFI_SERVICE);

	/**
	 * 打开或关闭蓝牙
	 */
	public boolean setBluetoothEnabled(boolean enabled) {
		// Starts true, so the method returns true when there is no adapter, when the adapter is
		// already on or turning on (off or turning off when disabling), or when a
		// SecurityException is thrown.
		boolean result = true;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			int bluetoothState = bluetoothAdapter.getState();
			try {
				if ((enabled && (bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_TURNING_ON))
						|| (!enabled && (bluetoothState == BluetoothAdapter.STATE_OFF || bluetoothState == BluetoothAdapter.STATE_TURNING_OFF))) {
					// already in the requested state
				} else {
					// Otherwise the result is what enable or disable returns, which only says
					// whether the state change was started.
					result = enabled?bluetoothAdapter.enable():bluetoothAdapter.disable();
				}
			} catch (SecurityException e) {
			}
		}
		return result;
	}

	/**
	 * 获取蓝牙状态
	 */
	public int getBluetoothState() {
		// -1 means no Bluetooth adapter; otherwise the value is one of the BluetoothAdapter STATE_
		// constants.
		int result = -1;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			result = bluetoothAdapter.getState();
		}
		return result;
	}

	/**
	 * 同步是否开启
	 */
	public boolean isMasterSyncEnabled() {
		// Returns the same global flag as isAutoSyncEnabled.
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * 打开或关闭WiFi
	 */
	public boolean setWifiEnabled(boolean enabled) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// True by default, so a missing WifiManager or a state that already matches returns true.
		// An unknown Wi-Fi state returns false without any attempt.
		boolean result = true;
		if (wifiManager != null) {
			int wifiState = wifiManager.getWifiState();
			if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
				result = false;
			} else if (enabled && (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING)) {
				// already enabled
			} else if (!enabled && (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING)) {
				// already disabled
			} else {
				// Otherwise the result is the platform's answer to the toggle request.
				result = wifiManager.setWifiEnabled(enabled);
			}
		}
		return result;
	}

	/**
	 * 获取Wifi状态
	 */
	public final int getWifiState() {
		// Falls back to WIFI_STATE_UNKNOWN when no WifiManager is available.
		int result = WifiManager.WIFI_STATE_UNKNOWN;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			result = wifiManager.getWifiState();
		}
		return result;
	}

	/**
	 * 获取移动网络状态
	 */
	public final int getMobileDataState() {
		// Returns the raw mobile_data secure setting; it is 0 both when data is off and when the
		// setting is missing.
		int mobileState = 0;
		try {
			mobileState = Settings.Secure.getInt(context.getContentResolver(),
					"mobile_data");
		} catch (Settings.SettingNotFoundException e) {
			// do nothing
		}
		return mobileState;
	}

	/**
	 * 移动数据是否开启
	 */
	public final boolean isMobileDataEnabled() {
		boolean result;
		try {
			int mobileState = Settings.Secure.getInt(context.getContentResolver(),
					"mobile_data");
			// Only the value 1 counts as enabled; a missing setting counts as disabled.
			result = (mobileState == 1);
		} catch (Settings.SettingNotFoundException e) {
			result = false;
		}
		return result;
	}

	/**
	 * 音量是否开启
	 */
	public final boolean isVolumeAudible() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Checks only the ring stream; any nonzero level counts as audible.
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		return volume != 0;
	}

	/**
	 * GPS是否开启
	 */
	public final boolean isGpsEnabled() {
		boolean result = false;
		// Location services must be on first; then the GPS provider name must appear in the
		// allowed-providers string, and a null string gives false.
		if (DeviceUtils.isLocationServiceOn()) {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (locationProviders != null
					&& locationProviders.contains(LocationManager.GPS_PROVIDER)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 通过系统setting设置GPS
	 */
	public final void openLocationSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-activity context such as the
		// application context. A failure to start it is ignored.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			//do nothing
		}
	}

	/**
	 * 是否开启震动
	 */
	public final boolean isVibrateMode() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();
		return ringerMode == AudioManager.RINGER_MODE_VIBRATE;
	}

	/**
	 * 自动同步
	 */
	public void setAutoSync(boolean enabled) {
		// Writes the global sync flag only when it differs from the requested value.
		if (ContentResolver.getMasterSyncAutomatically() != enabled) {
			ContentResolver.setMasterSyncAutomatically(enabled);
		}
	}

	/**
	 * 自动同步是否开启
	 */
	public boolean isAutoSyncEnabled() {
		return ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * 屏幕亮屏时间
	 * 
	 * @param value 秒数或 -1
	 */
	public void setScreenOffTimeout(int value) {
		// Seconds are stored as milliseconds, so 30 becomes 30000; -1 is written unchanged.
		if (value != -1) {
			value = value * 1000;
		}
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, value);
	}

	public final int getScreenOffTimeout() {
		int timeout = 30 * 1000;
		try {
			timeout = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
			// Converts the stored milliseconds back to seconds, so 60000 reads as 60; -1 passes
			// through, matching setScreenOffTimeout.
			if (timeout != -1) {
				timeout = timeout / 1000;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return timeout;
	}

	/**
	 * 手机铃声静音
	 */
	public void setRingerSilent() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * 手机铃声震动
	 */
	public void setRingerVibrate() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/**
	 * 手机铃声开
	 */
	public void setRingerNormal() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	/**
	 * 获取情景模式
	 */
	public int getRingerMode() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
	}

	/**
	 * 设置情景模式
	 */
	public void setRingerMode(int mode) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(mode);
	}

	/**
	 * 移动网络启动状态
	 */
	public boolean setMobileDataEnabled(boolean enabled) {
		// With airplane mode on, the method returns false without trying the change.
		if (isAirplaneModeOn()) {
			return false;
		}

		boolean result = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Uses reflection to reach ConnectivityManager's hidden mService field and call
			// setMobileDataEnabled on it. A missing field or method, or a refused call, goes to
			// the catch block.
			final Class conmanClass = Class.forName(cm.getClass().getName());
			final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			final Object iConnectivityManager = iConnectivityManagerField.get(cm);
			final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
			result = true;
		} catch (Exception e) {
			// On any failure it opens the data roaming settings screen, logs the message and
			// returns false.
			openDataRoamingSettings();
			Logger.logError("no change mobile data:" + e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * 检查飞行模式是否开启
	 */
	public boolean isAirplaneModeOn() {
		// A missing setting defaults to 0, meaning off.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * 设置或关闭飞行模式
	 */
	public final void setAirplaneMode(boolean enabled) {
		boolean isAirplaneOn = isAirplaneModeOn();
		// Returns early when the current state already matches the request.
		if ((enabled && isAirplaneOn) || (!enabled && !isAirplaneOn)) {
			// already in the requested state
			return;
		}

		try {
			// Writes the setting and then broadcasts ACTION_AIRPLANE_MODE_CHANGED with a "state"
			// extra. A SecurityException from either step is ignored, so the caller sees no
			// failure.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, (enabled ? 1 : 0));
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enabled);
			context.sendBroadcast(intent);
		} catch (SecurityException e) {
			//do nothing
		}
	}

	/**
	 * 设置铃声音量为特定值
	 * 
	 * @param value 铃声音量值
	 */
	public void setVolume(int value) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// FLAG_PLAY_SOUND plays a sample at the new level; valid levels run from 0 to
		// getMaxVolume().
		audioManager.setStreamVolume(AudioManager.STREAM_RING, value, AudioManager.FLAG_PLAY_SOUND);
	}

	/**
	 * 获得铃声最大音量值
	 */
	public int getMaxVolume() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	}

	/**
	 * 获取当前的铃声音量值
	 */
	public int getVolume() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_RING);
	}

	/**
	 * 通过系统setting设置数据漫游
	 */
	public void openDataRoamingSettings() {
		// Tries three screens in turn: the data roaming settings, then the phone app's Settings
		// class as an explicit component, then the wireless settings. If all three fail, nothing
		// happens.
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				intent.setClassName("com.android.phone", "com.android.phone.Settings");
				context.startActivity(intent);
			} catch (Exception ee) {
				try {
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception eee) {
					//do nothing
				}
			}
		}
	}

	/**
	 * 获取系统设置的屏幕亮度
	 */
	public int getScreenBrightness() {
		// Returns -1 in automatic mode, the same convention setBrightness accepts. Otherwise it
		// returns the stored manual level, or 0 if the read fails.
		int nowBrightnessValue = 0;
		ContentResolver resolver = context.getContentResolver();
		if (isAutoBrightness(resolver)) {
			nowBrightnessValue = -1;
		} else {
			try {
				nowBrightnessValue = android.provider.Settings.System.getInt(resolver,
						Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nowBrightnessValue;
	}

	/**
	 * Window brightness
	 */
	public void setWindowBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps a 0–255 level onto the window's 0.0–1.0 brightness; for example, 128 becomes about
		// 0.502. Only this activity's window changes, not the system setting.
		float f = Float.valueOf(brightness) * (1.0f / 255.0f);
		lp.screenBrightness = f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param brightness 屏幕亮度值，-1 表示自动
	 */
	public void setBrightness(int brightness) {
		ContentResolver resolver = context.getContentResolver();
		// -1 switches to automatic mode and leaves the stored level alone. Any other value forces
		// manual mode first and then writes the level.
		if (brightness == -1) {//自动
			if (!isAutoBrightness(resolver)) {
				setAutoBrightness(true);
			}
		} else {//手动
			if (isAutoBrightness(resolver)) {
				setAutoBrightness(false);
			}
			writeBrightness(brightness);
		}
	}

	private void setAutoBrightness(boolean auto) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
		if (auto) {
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		// Notifies observers of the brightness-mode URI after the write.
		resolver.notifyChange(uri, null);
	}

	/**
	 * 检查是否开启了屏幕亮度自动调整
	 * 
	 * 滑动条模式：Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL (0)
	 * 自动调节模式： Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC (1)
	 */
	private boolean isAutoBrightness(ContentResolver resolver) {
		boolean automicBrightness = false;
		try {
			// A missing setting counts as manual mode.
			automicBrightness = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == 1;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			automicBrightness = false;
		}
		return automicBrightness;
	}

	/**
	 * 修改系统屏幕亮度
	 */
	private void writeBrightness(int brightness) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		// The level is written as given, with no clamping to a range.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		resolver.notifyChange(uri, null);
	}

	/**
	 * 是否允许安装未知来源应用
	 */
	public boolean isInstallNonMarketAllowed() {
		// Any positive value counts as allowed; a missing setting reads as 0.
		return Settings.Secure.getInt(context
				.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS,
				0) > 0;
	}

	/**
	 * 打开蓝牙设置界面
	 */
	public boolean openBluetoothSettings() {
		// Returns false only when all three attempts fail: the Bluetooth settings action, the
		// Settings app's Bluetooth class as an explicit component, then the wireless settings.
		boolean result = true;
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
				context.startActivity(intent);
			} catch (Exception ee) {
				try {
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception eee) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 调试模式是否启动
	 */
	public final boolean isAdbEnabled() {
		// A missing setting reads as 0, meaning disabled.
		return android.provider.Settings.Secure.getInt(context.getContentResolver(),
				android.provider.Settings.Secure.ADB_ENABLED, 0) != 0;
	}

	/**
	 * 跳转开发者选项
	 */
	public final boolean openDevelopmentSettings() {
		// Reuses one intent for three attempts: the standard action, then a Settings-app action
		// string, then that same action plus an explicit DevelopmentSettings component. Returns
		// false only if all three fail.
		boolean result = true;
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			intent.setAction("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
			try {
				context.startActivity(intent);
			} catch (Exception ex) {
				intent.setClassName("com.android.settings", "com.android.settings.DevelopmentSettings");
				try {
					context.startActivity(intent);
				} catch (Exception exx) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 是否开启NFC
	 */
	@SuppressLint("NewApi")
	public boolean isNfcEnabled() {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		// False when the device has no NFC adapter.
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * 跳转到NFC设置页面
	 */
	public void openNfcSettings() {
		Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			//do nothing
		}
	}

	/**
	 * 是否开启NFC P2P，
	 * 用户可以用手机互相刷，把联系人，短信，网址，照片图片等等内容共享给另外一部带NFC手机
	 */
	@SuppressLint("NewApi")
	public boolean isNdefPushEnabled() {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		if (adapter != null && adapter.isEnabled()) {
			// Calls isNdefPushEnabled on the adapter by reflection. A caught reflection failure
			// leaves result null and returns false, as does a missing or disabled adapter.
			Object result = null;

			try {
				Method m = adapter.getClass().getMethod("isNdefPushEnabled");
				result = m.invoke(adapter);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			if (result != null) {
				return (Boolean) result;
			}
		}
		return false;
	}

	/**
	 * 是否安全WiFi
	 */
	public boolean isCurrentNetworkSecured() {
		boolean status = false;
		// With Wi-Fi off, the answer is false without a scan.
		if (!isWifiEnabled())
			return status;

		// Any exception during the lookup leaves the answer false.
		try {
			// startScan only requests a scan; getScanResults below returns whatever results are
			// currently held.
			wifiManager.startScan();
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			// Strips the quotes Android adds around an SSID in connection info, so it can be
			// compared with the plain SSIDs in scan results.
			String SSID = connectionInfo.getSSID().replaceAll("\"", "");
			Logger.logInfo("ssid: " + SSID);
			List<ScanResult> results = wifiManager.getScanResults();

			for (ScanResult result : results) {
				// If several access points share the SSID, the last matching entry decides the
				// result.
				if (!TextUtils.isEmpty(result.SSID) && result.SSID.equals(SSID)) {
					status = isSecuredSsid(result.capabilities);
				}
			}
		} catch (Exception e) {
		}

		return status;
	}

	private boolean isSecuredSsid(String capabilities) {
		boolean secured = false;
		Logger.logDebug(capabilities);
		if (!TextUtils.isEmpty(capabilities)) {
			// Only a capabilities string containing "WPA" or "wpa" counts as secured. For example,
			// "[WPA2-PSK-CCMP][ESS]" gives true, while "[ESS]" or an empty string gives false.
			if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
				secured = true;
			} else if (!capabilities.contains("WEP") && capabilities.contains("wep")) {
			}
		}
		return secured;
	}

	/**
	 * 是否开启WiFi
	 */
	public boolean isWifiEnabled() {
		// Uses the WifiManager captured at construction.
		return wifiManager.isWifiEnabled();
	}

	/**
	 * 跳转WiFi设置页面
	 */
	public void openWifiSettings() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			//do nothing
		}
	}

	/**
	 * 检查是否开启了屏幕自动旋转
	 */
	public boolean isAutoRotateEnabled() {
		boolean result = false;
		try {
			int autoRotate = Settings.System.getInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
			// Any nonzero ACCELEROMETER_ROTATION value counts as on; a missing setting or a read
			// failure gives false.
			if (autoRotate != 0) {
				result = true;
			}
		} catch (Exception e) {
			// do nothing
		}
		return result;
	}

	// 设置屏幕自动旋转
	public void setAutoRotate(boolean autoRotate) {
		try {
			int auto = autoRotate ? 1 : 0;
			// Any failure from the write is ignored.
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, auto);
		} catch (Exception e) {
			// do nothing
		}
	}

	/**
	 * 跳转系统设置页面
	 */
	public void openSettings() {
		try {
			Intent intent = new Intent(Settings.ACTION_SETTINGS)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			//do nothing
		}
	}
}
