/*
 * Estimates remaining battery and charging time in minutes, and scores battery-saving modes by how
 * many minutes their settings are expected to add. Charging and discharging rates come from
 * per-percent records in BatteryPrefs, with fixed level-based fallbacks when no usable record
 * exists. The mode methods read named BatteryMode records from BatteryModeStore and refresh or
 * apply them through SystemSettingsHelper. They share the score field and getComponentMinutes,
 * which turns each component's power draw from BatteryStats into minutes. The percent field is set
 * by setPercent or parsePercent and read by the estimate methods, and getComponentMinutes
 * overwrites it as a side effect.
 */
package com.jalnerel.mobilecare.helper;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.notification.MainNotificationManager;
import com.jalnerel.mobilecare.receiver.ChargingReceiver;
import com.jalnerel.mobilecare.storage.BatteryModeStore;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BatteryStats;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class BatteryEstimator {
	/**
	 * Battery-level thresholds in percent (80, 50, 20, 10) split the level into bands, and the
	 * base values are minutes used by the fallback charge estimate.
	 */
	private final int levelHigh = 80;
	private final int baseHigh = 280;
	private final int baseMid = 180;
	private final int baseLow = 125;
	private final int minutesPerHour = 60;
	private final int levelMid = 50;
	private final int levelLow = 20;
	private final int levelCritical = 10;
	/**
	 * Milliseconds per battery percent; getComponentMinutes multiplies one of these by the level
	 * to get the window over which it scales power.
	 */
	private final long intervalShort = 300000;//5 minute;
	private final long intervalMid = 480000;//8 minute
	private final long intervalLong = 600000;//10 minute
	/**
	 * Set on the first getComponentMinutes call and reused afterwards, so later level changes do
	 * not alter it.
	 */
	private long lastInterval = 0;
	/**
	 * Battery level in percent that the estimates use.
	 */
	public int percent = 0;
	private double capacity = 0.0;
	/**
	 * Minutes a mode adds; applyMode and saveMode rebuild it and store it as the add time in
	 * BatteryPrefs.
	 */
	private int score = 0;
	private SystemSettingsHelper settings = new SystemSettingsHelper();
	private BatteryModeStore modeStore;
	private BatteryMode lastMode = null,currentMode;
	private BatteryPrefs batteryPrefs = new BatteryPrefs();
	private BatteryStats powerProfile;
	public BatteryEstimator(){
		BatteryModes.getInstance();
	}

	public int parsePercent(String parcentString) {
		// The empty-string test comes first, but "".equals(null) is false, so a null string still
		// reaches the null test and returns 0 instead of throwing.
		if("".equals(parcentString) || parcentString == null){
			return 0;
		}
		// Strips percent signs, so "85%" gives 85. Any other non-digit text makes Integer.valueOf
		// throw NumberFormatException. The field keeps the unclamped number, and only the return
		// value is capped at 100.
		percent = Integer.valueOf(parcentString.replaceAll("%", ""));
		if(percent > 100){
			return 100;
		} else {
			return percent;
		}
	}
	
	public void setPercent(int parcentString) {
		percent = parcentString;
	}
	
	/**
	 * Returns the charging time left as hours-and-minutes text. A stored record gives a
	 * per-percent rate of its time divided by its power, truncated by integer division, times the
	 * percent still missing. For example, 300 over 100 gives 3, so at 40% that is 3*60 = 180,
	 * shown as 3 hours 0 minutes.
	 */
	public String getEstimateText() {
		int acPower = batteryPrefs.getAcChargingUsePower();
		int acTime = batteryPrefs.getAcChargingUseTime();
		int usbPower = batteryPrefs.getUsbChargingUsePower();
		int usbTime = batteryPrefs.getUsbChargingUseTime();
		long time = 0;
		if(acPower > 0 && acTime > 0 && batteryPrefs.isChargingPlugged()) {
			Logger.logInfo("AC record:"+acPower+","+acTime);
			time = (long) (acTime/acPower) * (100 - percent);
		} else if(usbPower > 0 && usbTime > 0 && !batteryPrefs.isChargingPlugged()) {
			Logger.logInfo("USB record:"+usbPower+","+usbTime);
			time = (long) (usbTime/usbPower) * (100 - percent);
		}
		// Results of 0 or below, or above 600, fall back to a line on the level. Strictly between
		// 20 and 50 it is 180 minus twice the level, otherwise 125 minus the level, so 40% gives
		// 100 (1 hours 40 minutes) and 85% gives 40.
		if(time <= 0 || time > 600) {
			
			Logger.logInfo("custom record,"+acPower+","+usbPower);
			long first = 0, second = 0;
			if(percent < levelHigh) {
				first = baseHigh - 3*percent;
			} 
			if(percent < levelMid && percent > levelLow) {
				second = baseMid - 2*percent;
			} else {
				second = baseLow - 1*percent;
			}
			time = second;
		}
		// The value is treated as minutes and split into whole hours and the remainder.
		long hours = time/60;
		long minutes = time%60;
		
		return hours + " " +StringResources.getString("battery_time_hours") + " "+minutes +" "+StringResources.getString("battery_time_minutes");
	}
	
	/**
	 * Adds minutes for the remaining charge to the given time and returns the sum. The per-percent
	 * rate is the stored discharge time divided by power. With a record, the incoming time is
	 * halved above 10 and up to 20 percent, and cut to a third at 10 or below.
	 */
	public int calcTimeEstimate(int time) {
		int perParcent = 0;
		
		int power = batteryPrefs.getDischargingUsePower();
		int seconds = batteryPrefs.getDischargingUseTime();
		if(power > 0 && seconds > 0) {
			perParcent = seconds/power;
			if(percent <= levelLow && percent > levelCritical) {
				time = time/2;
			} else if(percent <= levelCritical) {
				time = time/3;
			}
		}
		
		// A rate of 0 or less, or above 20, is replaced by a fixed rate per level band: 8 for 51
		// to 79, 7 for 21 to 50, 5 for 11 to 20, 2 at 10 or below, and 10 at 80 and above. With no
		// record at 60%, an input of 100 returns 100 + 60*8 = 580.
		if(perParcent <= 0 || perParcent > 20) {
			if(levelMid < percent && percent < levelHigh) {
				perParcent = 8;
			} else if(levelLow < percent && percent <= levelMid) {
				perParcent = 7;
			} else if(levelCritical < percent && percent <= levelLow) {
				perParcent = 5;
				time = time/2;
			} else if(percent <= levelCritical) {
				perParcent = 2;
				time = time/3;
			} else {
				perParcent = 10;
			}
		}
		
		
		time = time + percent*perParcent;
		//calc error
		if(time < 0) {
			time = percent*perParcent;
		}
		return time;
	}
	
	
	/**
	 * Uses the same text format as getEstimateText; 130 gives 2 hours 10 minutes.
	 */
	public String formatMinutes(int minutes) {
		int hours= minutes/60;
		int m = minutes % 60;
		return hours + " " +StringResources.getString("battery_time_hours") + " "+m +" "+StringResources.getString("battery_time_minutes");
	}
	/**
	 * Refreshes the stored "battery mode last" record with the device's current airplane, sync,
	 * data, Wi-Fi, Bluetooth, brightness, volume and timeout values and writes it back. Nothing
	 * happens if that record is absent.
	 */
	public void loadLastMode(){
		// Each of the three load methods creates the store lazily on first use.
		if(modeStore == null)
			modeStore = new BatteryModeStore(AppEnv.getContext());
		lastMode = null;
		lastMode = modeStore.getModeByName("battery mode last");
		if(lastMode != null){
			lastMode.setAirplane(settings.isAirplaneModeOn());
			lastMode.setAutoSync(settings.isMasterSyncEnabled());
			lastMode.setMobileData(settings.getMobileDataState()==0 ?false:true);
			lastMode.setWifi(settings.getWifiState()==WifiManager.WIFI_STATE_DISABLED?false:true);
			lastMode.setBlueTooth(settings.getBluetoothState() != BluetoothAdapter.STATE_OFF);
			int bright = settings.getScreenBrightness();
			// Brightness is read on a 0–255 scale and stored as a percent, so 128 becomes 50; -1
			// is kept unchanged.
			if(bright != -1)
				bright = bright*100/255;
			lastMode.setBrightPercentage(bright);
			lastMode.setVolume(settings.getVolume());
			lastMode.setTimeout(settings.getScreenOffTimeout());
			modeStore.updateMode(lastMode);
		}	
	}
	public void loadMode(String modeTitle){
		if(modeStore == null)
			modeStore = new BatteryModeStore(AppEnv.getContext());
		currentMode = modeStore.getModeByName(modeTitle);
		if(currentMode != null){
			saveMode(currentMode);
		}
	}
	
	/**
	 * Returns the "battery mode initial" record updated with current device settings. If the
	 * record is missing, BatteryModes.loadModes runs first, but it seeds modes only when the store
	 * holds none, so the result can still be null.
	 */
	public BatteryMode loadInitialMode() {
		if(modeStore == null)
			modeStore = new BatteryModeStore(AppEnv.getContext());
		BatteryMode initial = modeStore.getModeByName("battery mode initial");
		if(initial == null) {
			BatteryModes.getInstance().loadModes();
			initial = modeStore.getModeByName("battery mode initial");
		}
		if(initial != null) {
			initial.setAirplane(settings.isAirplaneModeOn());
			initial.setAutoSync(settings.isMasterSyncEnabled());
			initial.setMobileData(settings.getMobileDataState()==0 ?false:true);
			initial.setWifi(settings.getWifiState()==WifiManager.WIFI_STATE_DISABLED?false:true);
			initial.setBlueTooth(settings.getBluetoothState() != BluetoothAdapter.STATE_OFF);
			int bright = settings.getScreenBrightness();
			if(bright != -1) {
				bright = settings.getScreenBrightness()*100/255;
			}
			// A zero percent is raised to 1; -1 passes through unchanged.
			if(bright == 0) bright = 1;
			initial.setBrightPercentage(bright);
			// Ringer state is folded into the volume: silent becomes -1, vibrate 0, and normal the
			// actual volume, the same encoding saveMode reads back.
			int volume = settings.getRingerMode();
			if(volume == AudioManager.RINGER_MODE_SILENT) {
				volume = -1;
			} else if(volume == AudioManager.RINGER_MODE_VIBRATE) {
				volume = 0;
			} else {
				volume = settings.getVolume();
			}
			initial.setVolume(volume);
			initial.setTimeout(settings.getScreenOffTimeout());
			modeStore.updateMode(initial);
		}
		return initial;
	}
	
	/**
	 * Computes the same score as saveMode and stores it as the add time, without changing any
	 * device setting or sending events. A null mode leaves everything untouched.
	 */
	public void applyMode(BatteryMode currentBatteryMode){
		if(currentBatteryMode != null){
			score = 0 ;
			boolean airPlane = currentBatteryMode.isAirplane();
			boolean isAutoSync = currentBatteryMode.isAutoSync();
			boolean isWifi = currentBatteryMode.isWifi();
			boolean isMobileData = currentBatteryMode.isMobileData();
			boolean isBluetooth = currentBatteryMode.ismBlueTooth();
			int bright = currentBatteryMode.getBrightPercentage();
			int volume = currentBatteryMode.getVolume();
			int timeout	= currentBatteryMode.getTimeout();
			// Converts the brightness percent to the 0–255 scale, so 50 becomes 127. -1 is kept
			// and scored as a flat 40.
			if(bright != -1)
				bright = currentBatteryMode.getBrightPercentage()*255/100;
			// Each enabled sync or radio subtracts its component minutes and each disabled one
			// adds them, with 2 extra minutes for Wi-Fi either way. Airplane mode only adds.
			score = airPlane ? getComponentMinutes(0):0;
			score += isAutoSync ? -getComponentMinutes(1) : getComponentMinutes(1);
			score += isWifi ? -(getComponentMinutes(2)+2) : getComponentMinutes(2)+2;
			if(DeviceUtils.isBluetoothSupported())
				score += isBluetooth ? -getComponentMinutes(7) : getComponentMinutes(7);
			if(DeviceUtils.isTelephonySupported())
				score += isMobileData ? -getComponentMinutes(3) : getComponentMinutes(3);
			// Brightness is scored against 125: 255 takes (255-125)/2 = 65 off, and 25 adds 50.
			if(bright == -1){
				score += 40;
			} else if(bright > 125) {
				score -= (bright - 125)/2;
			} else if (bright < 125) {
				score += (125 - bright)/2;
			}
			// Timeouts of 15 and 30 add time, while 60 and above subtract it. Other values leave
			// the score unchanged.
			if (timeout == 15) {
				score += 20;
			} else if (timeout == 30) {
				score += 12;
			} else if (timeout == 60) {
				score -= 10;
			} else if (timeout > 60) {
				score -= 20;
			} 
			
			if (volume <= 0) {
				if (volume == 0) {
					score += 1;
				} else {
					score += 2;
				}
			}
			score += getComponentMinutes(6);
			BatteryPrefs prefences = new BatteryPrefs();
			prefences.setAddTime(score);
		}
	}
	/**
	 * Scores the mode like applyMode and also pushes each setting to the device. It then
	 * broadcasts the add time and brightness on EventBus and starts the main notification. The
	 * mode must not be null.
	 */
	public void saveMode(BatteryMode currentBatteryMode){
		score = 0 ;
		boolean airPlane = currentBatteryMode.isAirplane();
		boolean isAutoSync = currentBatteryMode.isAutoSync();
		boolean isWifi = currentBatteryMode.isWifi();
		boolean isMobileData = currentBatteryMode.isMobileData();
		boolean isBluetooth = currentBatteryMode.ismBlueTooth();
		int bright = currentBatteryMode.getBrightPercentage();
		if(bright != -1)
			bright =  bright*255/100;
		int volume = currentBatteryMode.getVolume();
		int timeout	= currentBatteryMode.getTimeout();
		score = airPlane ? getComponentMinutes(0):0;
		score += isAutoSync ? -getComponentMinutes(1) : getComponentMinutes(1);
		score += isWifi ? -(getComponentMinutes(2)+2) : getComponentMinutes(2)+2;
		settings.setAirplaneMode(airPlane);
		settings.setAutoSync(isAutoSync);
		settings.setWifiEnabled(isWifi);
		settings.setBrightness(bright);
		settings.setScreenOffTimeout(timeout);
		if(DeviceUtils.isBluetoothSupported()){
			score += isBluetooth ? -getComponentMinutes(7) : getComponentMinutes(7);
			settings.setBluetoothEnabled(isBluetooth);
		}
		if(DeviceUtils.isTelephonySupported()) {
			score += isMobileData ? -getComponentMinutes(3) : getComponentMinutes(3);
			// Mobile data is switched only when its current state differs from the requested one.
			if((settings.getMobileDataState() != TelephonyManager.DATA_DISCONNECTED) != isMobileData) {
				settings.setMobileDataEnabled(isMobileData);
			}
		}
		
		if(bright == -1){
			score += 40;
		} else if(bright > 125) {
			score -= (bright - 125)/2;
		} else if (bright < 125) {
			score += (125 - bright)/2;
		}
		if (timeout == 15) {
			score += 20;
		} else if (timeout == 30) {
			score += 12;
		} else if (timeout == 60) {
			score -= 10;
		} else if (timeout > 60) {
			score -= 20;
		}
		// Volume encodes the ringer: a positive value sets the normal ringer at that volume, 0
		// sets vibrate, and a negative value sets silent, matching loadInitialMode.
		if (volume > 0) {
			settings.setRingerNormal();
			settings.setVolume(volume);
		} else if (volume == 0) {
			score += 1;
			settings.setRingerVibrate();
		} else {
			score += 2;
			settings.setRingerSilent();
		}
		score += getComponentMinutes(6);
		BatteryPrefs prefences = new BatteryPrefs();
		prefences.setAddTime(score);
		Map<String, String> map = new HashMap<String, String>();
		map.put("addTime", String.valueOf(score));
		map.put("brightValue", String.valueOf(bright));
		EventBus.getInstance().sendActionWithExtras(EventBus.modeChangedAction,map);
		map.clear();
		MainNotificationManager.getInstance(AppEnv.getContext()).start();
	}
	/**
	 * Converts a component's power share into minutes: its power over battery capacity, times a
	 * window in milliseconds, then divided down to minutes. Codes 0 to 7 pick the component, and
	 * any other code returns 0.
	 */
	public int getComponentMinutes(int component) {
		if(powerProfile == null) {
			powerProfile = new BatteryStats();
		}
		if(capacity == 0.0) {
			capacity = powerProfile.getCapacity();
		}
		
		// Reads the current level from ChargingReceiver; parsePercent also overwrites the percent
		// field here.
		int percent = parsePercent(ChargingReceiver.getBatteryLevelText());
		// The window is the level times milliseconds per percent. For example, 40% uses 40*480000
		// = 19,200,000 ms.
		if(lastInterval == 0) {
			if(levelLow < percent && percent <= levelMid) {
				lastInterval = percent*intervalMid;
			} else if(percent <= levelLow) {
				lastInterval = percent*intervalShort;
			} else {
				lastInterval = percent*intervalLong;
			}
		}

		double result = 0.0;
		switch (component) {
		case 0://airplane
			result = powerProfile.getAirplanePower()/capacity * lastInterval;
			break;
		case 1://auto sync
			result = powerProfile.getAutoSyncPower()/capacity * lastInterval;
			break;
		case 2://wifi
			result = powerProfile.getWifiPower()/capacity * lastInterval;
			break;
		case 3://mobile data
			result = (powerProfile.getMobileDataPower())/capacity * lastInterval;
			break;
		case 4:
			result = powerProfile.getScreenTimeoutPower()/capacity * lastInterval;
			break;
		case 5:
			result = powerProfile.getVolumePower()/capacity * lastInterval;
			break;
		case 6:  // base time added for every mode
			result = powerProfile.getBasePower()/capacity * lastInterval;
			break;
		case 7: // bluetooth
			result = powerProfile.getBluetoothPower()/capacity * lastInterval;
			break;
		}
		
		// The cast truncates result before the integer divisions, so 9,600,000.7 ms gives 160
		// minutes.
		return (int)result/1000/60;
	}
	
}
