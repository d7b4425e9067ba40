/*
 * Turns battery level text into a percentage, estimates time to full charge and remaining usage
 * time, and applies a stored BatteryMode to device settings through PowerControlTask.
 * mCurrentPowerValue is shared state: getCurrentPower or setPower write it, and the estimates and
 * getProgress read it. Applying a mode adds up per-consumer minutes from getTime and sends the
 * total with SystemMessage.BATTERY_MODE_CHANGED. The constructor creates the BatteryModeManager
 * singleton first, which inserts the default and "battery mode last" records when the store is
 * empty, so later lookups by name can find them.
 */
package com.jalnerel.mobilecare.helper;

import android.bluetooth.BluetoothAdapter;
import android.net.wifi.WifiManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BatteryModeConfig;
import com.jalnerel.mobilecare.dao.BatteryModeDao;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.receiver.ChargingReceiver;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PowerUtils;

import java.util.HashMap;
import java.util.Map;

public class BatteryHelper {
	
	/**
	 * Holds the parsed value without clamping, so "120%" stores 120 here while getCurrentPower
	 * returns 100.
	 */
	public int mCurrentPowerValue = 0;
	private PowerUtils mPowerUtils;
	/**
	 * 0 means not loaded yet; getTime fills it once from PowerUtils.
	 */
	private double mTotalUsageTime = 0;
	private BatteryMode mBatteryMode;
	
	private BatteryModeDao dao;
	/**
	 * Percent thresholds and minute bases used by the estimates; POWER_SIXTY_VALUE is minutes per
	 * hour.
	 */
	private final int POWER_EIGHT_VALUE = 80;
	private final int POWER_THREE_HUNDREAD_VALUE = 280;
	private final int POWER_TWO_HUNDREAD_VALUE = 180;
	private final int POWER_HUNDREAD_VALUE = 125;
	private final int POWER_SIXTY_VALUE = 60;
	private final int POWER_FIFTY = 50;
	private final int POWER_TWEENTY = 20;
	private final int POWER_TEN = 10;
	
	/**
	 * Per-percent multipliers for totalTime; getTime divides its result by 1000 and 60, so these
	 * act as milliseconds.
	 */
	private final long POWER_ADD_LOW_VALUE = 300000;
	private final long POWER_ADD_MEDIA_VALUE = 480000;
	private final long POWER_ADD_HIGH_VALUE = 600000;
	/**
	 * Computed once from the battery level at the first getTime call; 0 means not computed.
	 */
	private long totalTime = 0;
	
	private int mUsageTime = 0;
	
	private PowerControlTask mPowerControlTask = new PowerControlTask();
	private BatteryMode lastMode = null;
	private BatteryModeConfig mConfig = new BatteryModeConfig();
	
	public BatteryHelper() {
		BatteryModeManager.getInstance();
	}
	
	/**
	 * Null or empty text returns 0 and leaves mCurrentPowerValue unchanged; text that is not an
	 * integer after removing "%" makes Integer.valueOf throw NumberFormatException.
	 */
	public int getCurrentPower(String mCurrentPower) {
		int powerValue = 0;
		if (!"".equals(mCurrentPower) && mCurrentPower != null) {
			String batteryValue = mCurrentPower.replaceAll("%", "");
			mCurrentPowerValue = Integer.valueOf(batteryValue);
			if(mCurrentPowerValue>100) {
				powerValue = 100;
			} else {
				powerValue = mCurrentPowerValue;
			}
		}else {
			powerValue = 0;
		}
		return powerValue;
	}
	
	public void setPower(int power) {
		this.mCurrentPowerValue = power;
	}

	public String getPowerFullTime() {
		// Recorded charge data gives minutes per percent for the current plug type, multiplied by
		// the percent still missing, using integer division.
		long usagePercent = 100 - mCurrentPowerValue;
		long usageTime = 0;
		long averageTime = 0;
		int acPercent = 0;
		int acRecordTime = 0;
		acPercent = mConfig.getAcCharingUseRecordPower();
		acRecordTime = mConfig.getAcCharingUseRecordTime();
		int usbPercent = mConfig.getUsbCharingUseRecordPower();
		int usbRecordTime = mConfig.getUsbCharingUseRecordTime();
		
		if (acPercent > 0 && acRecordTime > 0 && mConfig.isPluggedByAc()) {
			Logger.i("AC record:" + acPercent + "," + acRecordTime);
			// Example: 30 percent recorded over 60 minutes gives 2 per percent; at 70% that is 30
			// * 2 = 60 minutes.
			averageTime = acRecordTime / acPercent;
			usageTime = usagePercent * averageTime;
		}else {
			if (usbPercent > 0 && usbRecordTime > 0 && !mConfig.isPluggedByAc()) {
				Logger.i("USB record:" + usbPercent + "," + usbRecordTime);
				averageTime = usbRecordTime / usbPercent;
				usageTime = usagePercent * averageTime;
			}
		}
		
		// Fallback when there is no usable record or the result exceeds 600 minutes: at 30% it
		// gives 180 - 60 = 120, and at 60% it gives 125 - 60 = 65.
		if (usageTime <= 0 || usageTime > 10 * 60) {
			Logger.i("custom record," + acPercent + "," + usbPercent);
			if (mCurrentPowerValue < POWER_EIGHT_VALUE) {
				averageTime = 3;
				usageTime = POWER_THREE_HUNDREAD_VALUE - (mCurrentPowerValue * averageTime);
			}
			if (mCurrentPowerValue < POWER_FIFTY && mCurrentPowerValue > POWER_TWEENTY) {
				averageTime = 2;
				usageTime = POWER_TWO_HUNDREAD_VALUE - (mCurrentPowerValue * averageTime);
			} else {
				averageTime = 1;
				usageTime = POWER_HUNDREAD_VALUE - (mCurrentPowerValue * averageTime);
			}
		}
		
		// Splits minutes into hours and remainder, e.g. 125 gives 2 hours 5 minutes.
		long hours = usageTime / POWER_SIXTY_VALUE;
		long minute = usageTime % POWER_SIXTY_VALUE;
		String fulltime = hours + " " + ApplicationUtil.getAppContext().getString(R.string.battery_time_hours) + " " + 
				minute + " " + ApplicationUtil.getAppContext().getString(R.string.battery_time_minutes);
		return fulltime;
	}
	
	/**
	 * Estimates the remaining usage time in minutes.
	 * @param addTime extra minutes gained by the applied mode
	 * @return the estimated usage time in minutes
	 */
	public int getUsageTime(int addTime) {
		int percent = 0;
		int averageTimeValue = 0;
		percent = mConfig.getDisCharingUseRecordPower();
		int recordTime = mConfig.getDisCharingUseRecordTime();
		// Minutes per percent comes from the discharge record; at 11–20% the mode bonus is halved
		// and at 10% or less it is cut to a third.
		if (percent > 0 && recordTime > 0) {
			averageTimeValue = recordTime / percent;
			if (POWER_TEN < mCurrentPowerValue && mCurrentPowerValue <= POWER_TWEENTY) {
				addTime = addTime / 2;
			} else if (mCurrentPowerValue <= POWER_TEN) {
				addTime = addTime / 3;
			}
		}
		// Default rates when there is no record or the rate is above 20: at 60% the rate is 8, so
		// a bonus of 30 gives 8 * 60 + 30 = 510 minutes.
		if (averageTimeValue <= 0 || averageTimeValue > 20) {
			if (POWER_FIFTY < mCurrentPowerValue && mCurrentPowerValue < POWER_EIGHT_VALUE) {
				averageTimeValue = 8;
			} else if (POWER_TWEENTY < mCurrentPowerValue
					&& mCurrentPowerValue <= POWER_FIFTY) {
				averageTimeValue = 7;
			} else if (POWER_TEN < mCurrentPowerValue
					&& mCurrentPowerValue <= POWER_TWEENTY) {
				averageTimeValue = 5;
				addTime = addTime / 2;
			} else if (mCurrentPowerValue <= POWER_TEN) {
				averageTimeValue = 2;
				addTime = addTime / 3;
			} else {
				averageTimeValue = 10;
			}
		}
		
		int minute = averageTimeValue * mCurrentPowerValue + addTime;
		// If a negative bonus outweighs the base, it is dropped: at 5% the base is 2 * 5 = 10, a
		// bonus of -60 becomes -20, the sum is -10, and the result is 10.
		if (minute < 0) {
			minute = averageTimeValue * mCurrentPowerValue;
		}
		return minute;
	}
	
	/**
	 * Example: 135 gives 2 hours and 15 minutes.
	 */
	public String formatTime(int time) {
		int hours = time / POWER_SIXTY_VALUE;
		int minute = time % POWER_SIXTY_VALUE;
		String fulltime = hours + " " + ApplicationUtil.getAppContext().getString( R.string.battery_time_hours )+ " " + 
				minute + " " + ApplicationUtil.getAppContext().getString( R.string.battery_time_minutes );
		
		return fulltime;
	}

	/**
	 * get current status to update the last mode.
	 */
	public void getAndUpdateMode() {
		if(dao == null) {
			dao = new BatteryModeDao(ApplicationUtil.getAppContext());
		}
		lastMode = null;
		// Loads the record that makeDefault creates and overwrites it with the device's current
		// settings; nothing is saved if it is missing.
		lastMode = dao.get("battery mode last");
		if(lastMode != null) {
			lastMode.setAirplane(mPowerControlTask.isAirPlaneMode());
			lastMode.setAutoSync(mPowerControlTask.getSyncAuto());
			lastMode.setMobileData(mPowerControlTask.getMobileDataState() != 0);
			lastMode.setWifi(mPowerControlTask.getWifiState() != WifiManager.WIFI_STATE_DISABLED);
			lastMode.setBlueTooth(mPowerControlTask.getBluetoothState() != BluetoothAdapter.STATE_OFF);
			int bright = mPowerControlTask.getScreenBrightness();
			// Converts 0–255 to a percent, rounding up: 128 gives ceil(50.2) = 51. -1 is kept as
			// is.
			lastMode.setBrightPercentage(bright == -1 ? -1 : (int) Math.ceil(bright * 100f / 255));
			lastMode.setVolume(mPowerControlTask.getRingVolume());
			lastMode.setTimeout(mPowerControlTask.getScreenOffTimeout());
			dao.update(lastMode);
		}
	}
	
	/**
	 * loads the battery mode with the given name and applies it.
	 * @param modeType the name of the battery mode.
	 */
	public void setMode(String modeType) {
		if (dao == null) {
			dao = new BatteryModeDao(ApplicationUtil.getAppContext());
		}
		// Nothing is applied when no mode has this name.
		mBatteryMode = dao.get(modeType);
		if(mBatteryMode != null) {
			applyMode(mBatteryMode);
		}
	}
	
	public void applyMode(BatteryMode mode) {
		// Reset so each call adds up the bonus minutes of this mode alone.
		mUsageTime = 0;
		boolean mAirplane = mode.isAirplane();
		boolean mAutoSync = mode.isAutoSync();
		boolean mWifi = mode.isWifi();
		int mBrightness = mode.getBrightPercentage();
		if(mBrightness != -1)
			mBrightness = mBrightness*255/100;
		int mVolume = mode.getVolume();
		int mTimeOut = mode.getTimeout();
		
		mPowerControlTask.setAirPlaneMode(mAirplane);
		mPowerControlTask.setAutoSync(mAutoSync);
		mPowerControlTask.setWifiState(mWifi);
		mPowerControlTask.setScreenBrightness(mBrightness);
		mPowerControlTask.setScreenOffTimeout(mTimeOut);

		// Turning a consumer off adds its getTime minutes and turning it on subtracts them;
		// airplane mode only ever adds.
		mUsageTime += mAirplane ? getTime(0) : 0;
		mUsageTime += mAutoSync ? -getTime(1) : getTime(1);
		mUsageTime += mWifi ? -getTime(2) : getTime(2);
		
		if(DeviceUtil.hasBluetooth()) {
			boolean mBlueTooth = mode.ismBlueTooth();
			mPowerControlTask.setBluetoothState(mBlueTooth);
			mUsageTime += mBlueTooth ? -getTime(7) : getTime(7);
		}
		
		if(DeviceUtil.hasSIMcard()) {
			boolean mMobileData = mode.isMobileData();
			// The value setMobileData returns replaces the requested state, so the estimate
			// follows what was actually set.
			mMobileData = mPowerControlTask.setMobileData(mMobileData);
			mUsageTime += mMobileData ? -getTime(3) : getTime(3);
		}
		
		//add brightness
		if (mBrightness == -1) {
			// -1 gains 40 minutes; the other bands test the 0–255 value, so a 20% mode gives 51
			// and gains 30 minutes.
			mUsageTime += 40;
		} else if (mBrightness >= 0 && mBrightness <= 40) {
			mUsageTime += 53;
		} else if (mBrightness > 40 && mBrightness <= 100) {
			mUsageTime += 30;
		} else if (mBrightness > 100 && mBrightness <= 240) {
			mUsageTime -= 50;
		} else if (mBrightness > 240) {
			mUsageTime -= 65;
		}
		
		//add sleep time
		if (mTimeOut == 15) {
			// Only 15 and 30 gain time, values of 60 or more cost time, and any other value below
			// 60 adds nothing.
			mUsageTime += 20;
		} else if (mTimeOut == 30) {
			mUsageTime += 12;
		} else if (mTimeOut == 60) {
			mUsageTime -= 10;
		} else if (mTimeOut > 60) {
			mUsageTime -= 20;
		}
		
		//add volume
		if(mVolume >= 0) {
			// A volume of 0 or more turns ring mode on at that volume; a negative volume turns it
			// off and gains 2 minutes.
			mPowerControlTask.setRingMode(true);
			mPowerControlTask.setRingVolume(mVolume);
		}else {
			mUsageTime += 2;
			mPowerControlTask.setRingMode(false);
		}

		//add the audio power
		mUsageTime += getTime(6);

		// A new local BatteryModeConfig hides the mConfig field, and it is this object that
		// receives the total.
		BatteryModeConfig mConfig = new BatteryModeConfig();
		mConfig.setTime(mUsageTime);

		Map<String, String> map = new HashMap<String, String>();
		// Both values are sent as strings, brightness on the 0–255 scale or -1; the map is cleared
		// right after sending.
		map.put("addTime", String.valueOf(mUsageTime));
		map.put("brightValue", String.valueOf(mBrightness));
		SystemMessage.getInstance().send(SystemMessage.BATTERY_MODE_CHANGED, map);
		map.clear();
	}
	
	/**
	 * Estimates the minutes taken by one power consumer.
	 * @param position the index of the power consumer, 0 to 7
	 * @return the estimated time in minutes
	 */
	public int getTime(int position) {
		if(mPowerUtils == null) {
			mPowerUtils = new PowerUtils();
		}
		int mPowerValue = 0;
		if(mTotalUsageTime == 0) {
			mTotalUsageTime = mPowerUtils.getTotalUsage();
		}
		// Reads the battery level on every call, which also updates mCurrentPowerValue as a side
		// effect.
		mPowerValue = getCurrentPower(ChargingReceiver.getBatteryLevelText());
		// Fixed at the first call: at 40% it is 480000 * 40 = 19,200,000 and is reused even after
		// the level changes.
		if(totalTime == 0) {
			if (POWER_TWEENTY < mPowerValue && mPowerValue <= POWER_FIFTY) {
				totalTime = POWER_ADD_MEDIA_VALUE * mPowerValue;
			}else if(mPowerValue <= POWER_TWEENTY) {
				totalTime = POWER_ADD_LOW_VALUE * mPowerValue;
			}else {
				totalTime = POWER_ADD_HIGH_VALUE * mPowerValue;
			}
		}
		
		int value = 0;
		
		switch (position) {
		//the power of phone self.
		case 0:
			// Each case scales a consumer's average power over total usage by totalTime; a share
			// of 0.1 with 19,200,000 gives 1,920,000, which the return turns into 32 minutes.
			value = (int) (mPowerUtils.getPhoneAvgPower() / mTotalUsageTime * totalTime);
			break;

		//the power of the radio.
		case 1:
			value = (int) (mPowerUtils.getRadioAvgPower() / mTotalUsageTime * totalTime);
			break;

		//the power of wifi data
		case 2:
			value = (int) (mPowerUtils.getWIFIAvgPower() / mTotalUsageTime * totalTime);
			break;

		//the power of mobile network.
		case 3:
			value = (int) (mPowerUtils.getMobileAvgPower() / mTotalUsageTime * totalTime);
			break;

		//the power of screen.
		case 4:
			value = (int) (mPowerUtils.getScreenAvgPower() / mTotalUsageTime * totalTime);
			break;

		//the power of video.
		case 5:
			value = (int) (mPowerUtils.getVideoAvgPower() / mTotalUsageTime * totalTime);
			break;

		//the power of audio.
		case 6:
			value = (int) (mPowerUtils.getAudioAvgPower() / mTotalUsageTime * totalTime);
			break;

		//the power of bluetooth.
		case 7:
			value = (int) (mPowerUtils.getBlueToothAvgPower() / mTotalUsageTime * totalTime);
			break;

		// An unknown position gives 0 minutes.
		default:
			break;
		}
		return value / 1000 / 60;
	}
	
	public int getProgress(int progressTotalHeight) {
		// Scales the height by the percent and rounds up: a height of 250 at 33% gives 2.5 * 33 =
		// 82.5, which becomes 83.
		double each = (double) progressTotalHeight / 100;
		return (int) Math.ceil(each * mCurrentPowerValue);
	}
}
