/*
 * Reads and changes device settings through one stored context: radios, ringer and vibrate
 * behaviour, screen timeout and brightness, master auto-sync, rotation, and the camera flash used
 * as a torch. Most setters read the current state first and return early when nothing needs to
 * change. Getters fall back to a fixed default when a setting is missing. Where a setting can't be
 * changed directly, methods open a system settings screen, trying a chain of intents and stopping
 * at the first that starts. The torch keeps a Camera open across calls, so a call that turns it on
 * must be followed by one that turns it off to release the camera.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.android.internal.widget.LockPatternUtils;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
public class PowerControlTask {

	/**
	 * Opened by setFlashLight and kept while the torch is on; set back to null once released.
	 */
	private Camera camera = null;
	/**
	 * Captured when the torch was last turned on and reused to set the flash mode to off.
	 */
	private Camera.Parameters parameters = null;
	/**
	 * Static, so every instance shares it: set true after the torch starts, false after the camera
	 * is released, and left unchanged when either path throws.
	 */
	public static boolean defFlashSwitch = false; 
	/**
	 * Every settings read, service lookup and activity launch goes through this context, so every
	 * launched intent carries FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mCtx = ApplicationUtil.getAppContext();
	/**
	 * Fetched once at construction and used only by isWifiOpen and isWifiSecurity; the other Wi-Fi
	 * methods look the manager up again.
	 */
	private WifiManager mWifiManager = (WifiManager)mCtx.getSystemService(Context.WIFI_SERVICE);

	/**
	 * Turns off Wi-Fi, Bluetooth, the ringer and master auto-sync, and sets a 15-second screen
	 * timeout (stored as 15000 ms); the setters' return values are ignored.
	 */
	public void settingNormalSavePowerMode() {
		setWifiState(false);
		setBluetoothState(false);
		setRingMode(false);
		setScreenOffTimeout(15);
		setAutoSync(false);
	}
	/**
	 * result starts true, so this returns true when there is no adapter, when the state already
	 * matches, or when a SecurityException is swallowed; only enable() or disable() can make it
	 * false.
	 */
	public boolean setBluetoothState(boolean newState) {
		boolean result = true;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (null != bluetoothAdapter) {
			int state = bluetoothAdapter.getState();
			try {
				if(true == newState) {
					// A transitional state counts as already done, so a repeated call does not
					// re-issue a pending change.
					if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON)
						return true;
				} else {
					if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF )
						return true;
				}
				if (!newState) {
					result = bluetoothAdapter.disable();
				} else {
					result = bluetoothAdapter.enable();
				}
			} catch (SecurityException e) {	
			}
		}
		
		return result;
	}

	/**
	 * Integer.MIN_VALUE means there is no adapter and is distinct from every BluetoothAdapter
	 * state constant.
	 */
	public int getBluetoothState() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (null == bluetoothAdapter) {
			return Integer.MIN_VALUE;
		}
		
		return bluetoothAdapter.getState();
	}
	
	public boolean getSyncAuto(){
		return ContentResolver.getMasterSyncAutomatically();
	}
	
	/**
	 * An UNKNOWN Wi-Fi state returns false without trying, a null manager returns true, and a
	 * matching or transitional state returns true without calling setWifiEnabled.
	 */
	public boolean setWifiState(boolean newState) {
		boolean result = true;
		WifiManager wifiManager = (WifiManager) mCtx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			int state = wifiManager.getWifiState();
			if (state == WifiManager.WIFI_STATE_UNKNOWN) {
				return false;
			} 
			if (true == newState) {
				if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING)
					return true;
			} else {
				if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_DISABLING)
					return true;
			}
			
			result = wifiManager.setWifiEnabled(newState);
		}
		
		return result;
	}

	public final int getWifiState() {
		WifiManager wifiManager = (WifiManager) mCtx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			return wifiManager.getWifiState();
		} else {
			return WifiManager.WIFI_STATE_UNKNOWN;
		}
	}
	
	/**
	 * Reads the raw "mobile_data" secure setting; a missing setting yields 0, the same as off.
	 */
	public final int getMobileDataState() {
		try {
			return Settings.Secure.getInt(mCtx.getContentResolver(), "mobile_data");
		} catch (Settings.SettingNotFoundException e) {
			
		}
		return 0;
	}
	
	/**
	 * Only a stored value of exactly 1 counts as open, so any other number reads as closed.
	 */
	public final boolean isMobileDataOpen() {
		try {
			int state = Settings.Secure.getInt(mCtx.getContentResolver(), "mobile_data");
			return state == 1;
		} catch (Settings.SettingNotFoundException e) {
			
		}
		return false;
	}
	
	/**
	 * Ringing counts as on whenever the ring stream volume is above zero, whatever the ringer mode
	 * is.
	 */
	public final boolean isRingOn() {
		AudioManager audioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
        	return false;
        } else {
        	return true;
        }
	}
	
	/**
	 * The allowed-providers setting is a comma-separated list; a substring match on the GPS
	 * provider name decides the result, and missing GPS hardware or a null list gives false.
	 */
	public final boolean isGpsOpen() {
		if (!DeviceUtil.hasGps()) return false;
		String providers = Settings.Secure.
		getString(mCtx.getContentResolver(),
		Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (providers == null ) {
			return false;
		} else {
			return providers.contains(LocationManager.GPS_PROVIDER);
		}
	}
	
	/**
	 * If the settings screen can't be started, the failure is swallowed and nothing is reported.
	 */
	public final void toLocationSourceSetting() {
	    Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
	        mCtx.startActivity(mIntent);
	    } catch (Exception e) {
	    }
	}

	public final boolean isVibrateMode() {
		AudioManager audioManager = (AudioManager) mCtx
		.getSystemService(Context.AUDIO_SERVICE);
		int currentRingMode = audioManager.getRingerMode();
		if (currentRingMode == AudioManager.RINGER_MODE_VIBRATE) {
			return true;
		}
		return false;
	}
	
	/**
	 * Stores 1 or 0 under "vibrate_when_ringing"; a failed write, such as one refused for lack of
	 * permission, is ignored.
	 */
	public void setVibrateWhenRinging(boolean newState) {
		try {
			Settings.System.putInt(mCtx.getContentResolver(),
					"vibrate_when_ringing", newState ? 1 : 0);
		} catch (Exception e) {
		}
	}

	/**
	 * A missing setting reads as 0, which is false.
	 */
	public boolean getVibrateWhenRinging() {
		try {
			return Settings.System.getInt(mCtx.getContentResolver(),
					"vibrate_when_ringing", 0) == 1;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Writes the same setting as setAutoRotate, but exceptions from the write reach the caller
	 * here.
	 */
	public void settingAccelerometerRotation(boolean newState) {
        ContentResolver cr = mCtx.getContentResolver();
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION,
        		newState ? 1 : 0);
        
	}

	public void setAutoSync(boolean newState) {
		// The value is written only when it differs from the current one.
		if (getSyncAuto() != newState) {
			ContentResolver.setMasterSyncAutomatically(newState);
		}
	}

	public boolean isAutoSync() {
		return ContentResolver.getMasterSyncAutomatically();
	}
	
	/**
	 * The argument is in seconds and -1 is stored unchanged; for example, 15 becomes 15000 ms.
	 */
	public void setScreenOffTimeout(int newTime) {
		if (newTime != -1)
			newTime = newTime * 1000;
		Settings.System.putInt(mCtx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, newTime);  
	}
	
	public final int getScreenOffTimeout() {
		int screenOffTime = 30000; 
		try {
			// The stored value is in milliseconds and integer division truncates it to seconds, so
			// 15500 gives 15; -1 is returned as is.
			screenOffTime = Settings.System.getInt(mCtx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);  
			if (-1 != screenOffTime)
				screenOffTime = screenOffTime / 1000;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return screenOffTime;
	}
	
	
	/**
	 * A request that matches the current ringer mode does nothing. Turning the ringer off from
	 * NORMAL goes to VIBRATE when the ringer vibrate setting is ON and to SILENT otherwise.
	 * Turning it on always goes to NORMAL and then adjusts the vibrate setting.
	 */
	public void setRingMode(boolean newState) {
        AudioManager audioManager = (AudioManager) mCtx
                .getSystemService(Context.AUDIO_SERVICE);
        int currentRingMode = audioManager.getRingerMode();
        switch (currentRingMode) {
            case AudioManager.RINGER_MODE_NORMAL:
                if (newState == false) {
                    if (AudioManager.VIBRATE_SETTING_ON != getVibrateSetting()) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }
                }
                break;
            case AudioManager.RINGER_MODE_SILENT:
                if (newState == true) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    if (AudioManager.VIBRATE_SETTING_ON == getVibrateSetting()) {
                        // Leaving silent clears a vibrate setting of ON, so the phone only rings.
                        ringMode(AudioManager.VIBRATE_SETTING_OFF);
                    }
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (newState == true) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    // Leaving vibrate upgrades ONLY_SILENT to ON, so the phone keeps vibrating
                    // while it rings in NORMAL mode.
                    if (AudioManager.VIBRATE_SETTING_ONLY_SILENT == getVibrateSetting()) {
                        ringMode(AudioManager.VIBRATE_SETTING_ON);
                    }
                }
                break;
        }
    }

	/**
	 * 设定静音,震动模式方法
	 * 
	 * @param newState
	 *            true:震动设置 false:静音设置
	 */
	public void setVibrateMode(boolean newState) {
        AudioManager audioManager = (AudioManager) mCtx
                .getSystemService(Context.AUDIO_SERVICE);
        int currentRingMode = audioManager.getRingerMode();
        switch (currentRingMode) {
            case AudioManager.RINGER_MODE_SILENT:
                if (newState == true) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    ringMode(AudioManager.VIBRATE_SETTING_ON);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (newState == false) {
                    ringMode(AudioManager.VIBRATE_SETTING_OFF);
                    // Below FROYO, turning vibrate off also drops the ringer to SILENT; on later
                    // versions the mode stays VIBRATE and only the vibrate settings change.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } else {
                    ringMode(AudioManager.VIBRATE_SETTING_ON);
                }
                break;
            // In NORMAL mode the ringer mode is left alone and only the vibrate settings are
            // flipped.
            case AudioManager.RINGER_MODE_NORMAL:
                if (newState == false) {
                    ringMode(AudioManager.VIBRATE_SETTING_OFF);
                } else {
                    ringMode(AudioManager.VIBRATE_SETTING_ON);
                }
                break;
        }
    }
	
	public void setQuickAudioMode(int mode) {
		AudioManager audioManager = (AudioManager) mCtx
		.getSystemService(Context.AUDIO_SERVICE);
		// The mode is passed through unchecked and is expected to be one of the AudioManager
		// RINGER_MODE constants.
		audioManager.setRingerMode(mode);
	}

	/**
	 * Returns false without trying in airplane mode. Otherwise it calls the hidden
	 * setMobileDataEnabled(boolean) on the service object held in ConnectivityManager's private
	 * mService field. On any failure it opens the data settings screen, logs the error, and
	 * returns false.
	 */
	public boolean setMobileData(boolean enabled) {
		if (isAirPlaneMode()) {
			return false;
		} else {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Works from the object's runtime class, so getDeclaredField sees only fields
				// declared on that exact class, not on its superclasses.
				Class<?> connectivityManagerClass = Class.forName(mConnectivityManager.getClass().getName());
				Field iConnectivityManagerField = connectivityManagerClass.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				Object iConnectivityManager = iConnectivityManagerField.get(mConnectivityManager);
				Class<?> iConnectivityManagerClass =  Class.forName(iConnectivityManager.getClass().getName());
				Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);
				setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
				return true;
			} catch (Exception e) {
				toDataRoamingSetting();
				Logger.e("no change mobile data:" + e.getMessage());
			}	
		}		
		return false;
	}
	public boolean isAirPlaneMode() {
		// A missing setting defaults to 0, which means not in airplane mode.
		return Settings.System.getInt(mCtx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	
	/**
	 * Writes the setting, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with a boolean "state"
	 * extra so receivers see the change. A SecurityException is swallowed, so the caller can't
	 * tell whether the change happened.
	 */
	public final void setAirPlaneMode(boolean newState) {
		if (isAirPlaneMode() == newState) 
			return;
		try {
			Settings.System.putInt(mCtx.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, newState ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", newState);
			mCtx.sendBroadcast(intent);
		} catch (SecurityException e) {

		}
	}

	private int getVibrateSetting() {
		AudioManager tAudioManager = (AudioManager) mCtx
				.getSystemService(Context.AUDIO_SERVICE);
		return tAudioManager
				.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
	}

	/**
	 * FLAG_PLAY_SOUND plays a sound at the new level; valid values run from 0 to
	 * getRingMaxVolume().
	 */
	public void setRingVolume(int ringVolume) {
		AudioManager audioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, AudioManager.FLAG_PLAY_SOUND);
	}

	public int getRingMaxVolume() {
		AudioManager audioManager = (AudioManager) mCtx
				.getSystemService(Context.AUDIO_SERVICE);
		int maxRingVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING);
		return maxRingVolume;
	}

	public int getRingVolume() {
		int ringVolume;
		AudioManager audioManager = (AudioManager) mCtx
				.getSystemService(Context.AUDIO_SERVICE);
		ringVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);
		return ringVolume;
	}
	
	/**
	 * A mode of 0 (VIBRATE_SETTING_OFF) stores 0 in "vibrate_in_silent" and any other mode stores
	 * 1. The same mode is then applied to both the ringer and notification vibrate types.
	 */
	private void ringMode(int mode) {
        ContentResolver resolver = mCtx.getContentResolver();
        Settings.System.putInt(resolver, "vibrate_in_silent",
                mode == 0 ? 0 : 1);
        AudioManager audioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, mode);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                mode);
    }
	
	/**
	 * Tries three screens in turn: the data roaming action, then the same intent aimed explicitly
	 * at the phone app's Settings class, then the wireless settings screen. Every failure is
	 * swallowed.
	 */
	public void toDataRoamingSetting() {
	    Intent mIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
	        mCtx.startActivity(mIntent);
	    } catch (Exception e) {
	        try {
	            mIntent.setClassName("com.android.phone", "com.android.phone.Settings");
	            mCtx.startActivity(mIntent);
	        } catch (Exception ex) {
	            try {
	                mCtx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	            } catch (Exception e5) {
	            }
	        }
	    }
	}
	
	/**
	 * Returns -1 when brightness is automatic, the same marker setScreenBrightness accepts;
	 * otherwise the stored manual value, or 0 if reading it fails.
	 */
	public int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = mCtx.getContentResolver();
		boolean isAutoBright = isAutoBrightness(resolver);
		if (isAutoBright) {
			//如果是自动调节背光，做一下修饰
			 nowBrightnessValue = -1;
		} else  {
			try {
				nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nowBrightnessValue;
	}

	/**
	 * Changes only this activity's window brightness, not the system setting; 255 maps to 1.0 and
	 * 128 to about 0.502.
	 */
	public void updateCurrentBrightness(Activity addr, int brightness) {
		  WindowManager.LayoutParams lp = addr.getWindow().getAttributes();
		  // brightness最大值255 
		  float tmpBrightness = Float.valueOf(brightness)*(1f/255f); 
		  lp.screenBrightness = tmpBrightness;
		  addr.getWindow().setAttributes(lp);
	}
	
	/**
	 * -1 turns automatic brightness on. Any other value turns automatic mode off and stores that
	 * value. The mode is written only when it has to change.
	 */
	public void setScreenBrightness(int brightnessValue) {
		ContentResolver resolver = mCtx.getContentResolver();
		if (brightnessValue == -1) {
			if (!isAutoBrightness(resolver)) {
				setAutoBrightness(true);
			}
		} else {
			// 如果设置的是非自动调节背光值，在下面还需要设置下背光值
			if (isAutoBrightness(resolver)) {
				setAutoBrightness(false);
			}
			
			saveBrightness(brightnessValue);
		}
	}

	/**
	 * notifyChange on the setting's URI lets registered observers see the new mode.
	 */
	private void setAutoBrightness(boolean on) {
		ContentResolver resolver = mCtx.getContentResolver();
		Uri uri = android.provider.Settings.System
		.getUriFor("screen_brightness_mode");
		if (on) {
			android.provider.Settings.System.putInt(resolver, "screen_brightness_mode",
			android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			android.provider.Settings.System.putInt(resolver, "screen_brightness_mode",
			android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		resolver.notifyChange(uri, null);
	}

	/**
	 * A missing brightness-mode setting counts as manual.
	 */
	private boolean isAutoBrightness(ContentResolver resolver) {
		boolean automicBrightness = false;
		try {
			automicBrightness = android.provider.Settings.System.getInt(resolver,
			Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**
	 * The value is stored without a range check, and observers of the setting are then notified.
	 */
	private void saveBrightness(int brightness) {
		ContentResolver resolver = mCtx.getContentResolver();
		Uri uri = android.provider.Settings.System
		.getUriFor("screen_brightness");
		android.provider.Settings.System.putInt(resolver, "screen_brightness",
				brightness);
		resolver.notifyChange(uri, null);
	}
	
	public boolean isCanInstallnoMarketApp() {
		int can = Settings.Secure.getInt(mCtx.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);		
		// Any positive value counts as allowed.
		if (can > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Tries the Bluetooth settings action, then the explicit Bluetooth settings class, then the
	 * wireless settings screen. It returns false only when all three fail to start.
	 */
	public boolean toBluetoothSetting() {
		boolean isSuccess = true;
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mCtx.startActivity(intent);
		} 
		catch(Exception e) {
			try {
				intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
				mCtx.startActivity(intent);
			}
			catch(Exception e2) {
				try {
					Intent init = new Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mCtx.startActivity(init);
				} catch (Exception e3) {
					isSuccess = false;
				}

			}
		}
		return isSuccess;
	}
	
	

	public boolean toSecuritySetting() {
		boolean isSuc = true;
		
		// Above GINGERBREAD_MR1 the security screen is tried first. The inner check repeats the
		// outer one, so the intent is never null when started.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			Intent intent = null;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				intent = new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				mCtx.startActivity(intent);
				return true;
			} catch (Exception e) {
			}
		}

		// Fallback, or the only path on older versions: the application settings action, then the
		// explicit ApplicationSettings class; false only when both fail.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
	        mCtx.startActivity(intent);
	        return isSuc;
	    } catch (Exception e2) {
	        try {
	            intent.setClassName("com.android.settings", "com.android.settings.ApplicationSettings");
	            mCtx.startActivity(intent);
	        } catch (Exception ex) {
	        	isSuc = false;
	        }
	    }
		
		return isSuc;
	}

	public final boolean getAdbEnabled() {
		int enableAdb = Settings.Secure.getInt(
				mCtx.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
		
		// Any nonzero value of the ADB setting counts as enabled.
		return enableAdb != 0;
	}
	
	/**
	 * Tries the public development-settings action, then the same-named action string under the
	 * settings package, then the explicit DevelopmentSettings class. It returns false only when
	 * all three fail.
	 */
	public final boolean toDevModeSetting() {
		boolean isSuc = true;
		
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
	        mCtx.startActivity(intent);
	        return isSuc;
	    } catch (Exception e) {
	        intent.setAction("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
	        try {
	        	mCtx.startActivity(intent);
	        	return isSuc;
	        } catch (Exception e2) {
	        	try {
	        		intent.setClassName("com.android.settings", "com.android.settings.DevelopmentSettings");
	        		mCtx.startActivity(intent);
	        	} catch (Exception ex) {
	        		isSuc = false;
	        	}
	        }
	    }	    
		
	    return isSuc;
	}

	@SuppressLint("NewApi")
	public boolean isNfcEnable()
	{
		NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(mCtx);
		// A device without an NFC adapter reports disabled.
		return defaultAdapter != null && defaultAdapter.isEnabled();
	}
	public void toNfc() {
	    Intent mIntent = new Intent(Settings.ACTION_NFC_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
	        mCtx.startActivity(mIntent);
	    } catch (Exception e) {    
	    }
	}
	
	@SuppressLint("NewApi")
	public boolean isAndroidBeamEnable()
	{
		// Stays false when NFC is off or when any of the caught reflection exceptions occurs.
		boolean isAndValid = false;
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mCtx);
		boolean nfcOn = adapter != null && adapter.isEnabled();
		if (nfcOn) {
			try {
				// isNdefPushEnabled is looked up by reflection
				Method isNdefPushEnabledMethod = adapter.getClass()
						.getMethod("isNdefPushEnabled");
				isAndValid = (Boolean) isNdefPushEnabledMethod
						.invoke(adapter);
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
		}
		return isAndValid;
	}
	/**
	 * Matches the connected SSID, with its quotes stripped, against the scan results. When several
	 * results share the SSID, the last one decides the answer. A network that isn't found, Wi-Fi
	 * that is off, or any exception gives false.
	 */
	public boolean isWifiSecurity() {
		boolean result = false;
		if(isWifiOpen()) {
			try {
				mWifiManager.startScan();
				WifiInfo info = mWifiManager.getConnectionInfo();
				String name = info.getSSID();
				List<ScanResult> lists = mWifiManager.getScanResults();
				for(int i=0;i<lists.size();i++) {
					ScanResult check = lists.get(i);
					if(check.SSID.equals(name.replace("\"", ""))) {
						// A network counts as open when its capabilities string is empty or
						// exactly "[ESS]"; anything else counts as secured.
						if (check.capabilities.equals("")
								|| check.capabilities == null
								|| check.capabilities.equals("[ESS]")) {
							result = false;
						} else {
							result = true;
						}
					}
				}

			} catch (Exception e) {
			}
		}
		return result;
	}
	
	public boolean isWifiOpen() {
		boolean result = false;
		// Uses the Wi-Fi manager cached at construction.
		if(mWifiManager.isWifiEnabled()) result = true;
		return result;
	}
	public void toWifiSecurity() {
		Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try {
	        mCtx.startActivity(mIntent);
	    } catch (Exception e) {
	    }	
	}
	
	public boolean isEnableScreenLock() {	
		// Asks LockPatternUtils whether a secure lock is set for the calling process's user.
		LockPatternUtils util = new LockPatternUtils(mCtx);
		return util.isSecure(android.os.UserHandle.myUserId());
	}
	
	/**
	 * Tries the SET_NEW_PASSWORD action, then retargets the same intent at a settings-package
	 * class; false only when both fail.
	 */
	public final boolean toNewPasswordSetting() {
	    boolean isSuc = true;
	    Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	    try {
	        mCtx.startActivity(intent);
	        return isSuc;
	    } catch (Exception e) {
	        intent.setClassName("com.android.settings", ".ChooseLockGeneric");
	        try {
	            mCtx.startActivity(intent);            
	        } catch (Exception e2) {
	        	isSuc = false;
	        }
	    }
	    return isSuc;
	}

	/**
	 * Method setFlashLight description 是否打开指定闪光灯
	 * 
	 * @param flashSwitch
	 *            true:open false:close
	 */
	public boolean setFlashLight(boolean flashSwitch) {
		boolean result = false;
		// The camera opens lazily. If opening fails, getCameraInstance returns null and the result
		// stays false.
		if (camera == null) {
			camera = getCameraInstance();
		}

		// The flash is lit by putting the camera in torch mode and starting a preview. Turning it
		// off reuses the parameters from the last time it was turned on, when there are any, and
		// always releases the camera. The result is true whenever a camera instance exists, whatever
		// happens inside the try.
		if (camera != null) {
			try {
				if (flashSwitch) {
					// Parameters are re-read each time the torch is turned on, so the off path
					// uses the most recent ones.
					parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					camera.startPreview();
					defFlashSwitch = true;
				} else {
					// When "off" is called before any "on" on this instance, parameters is null.
					// The camera is then opened only to be stopped and released, and the result is
					// still true.
					if (parameters != null) {
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(parameters);
					}
					camera.stopPreview();
					camera.release();
					camera = null;
					defFlashSwitch = false;
				}
			} catch (Exception e) {
			}
			result = true;
		}
		return result;
	}

	/**
	 * Method isFlashLight
	 * @描述 是否是指定闪光灯
	 * @return 是否是闪光灯状态
	 */
	public final boolean isFlashLight() {
		// Reads the static field, so a fresh instance reports a torch state set through another
		// instance.
		return defFlashSwitch;
	}

	/**
	 * @描述 打开封装的Camera的实例
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			// Any failure to open the camera, such as the camera being in use, yields null;
			// Camera.open() also returns null when there is no back-facing camera.
			c = Camera.open();
		} catch (Exception e) {
		}
		return c;
	}
	
	public boolean isAutoRotate(){
		int isAuto = 0;
		try{
			// A missing setting defaults to 0, and any exception also reads as not rotating
			// automatically.
			isAuto =  Settings.System.getInt(mCtx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			if(isAuto == 0){
				return false;
			}else{
				return true;
			}
		}catch(Exception e){
			
		}
		return false;
	}
	
	/**
	 * Stores 1 or 0 in the same setting as settingAccelerometerRotation, but swallows any failure.
	 */
	public void setAutoRotate(boolean newState){
		int rotationValue = newState?1:0;
		try{
			Settings.System.putInt(mCtx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotationValue);
		}catch(Exception e){
			
		}
	}
}
