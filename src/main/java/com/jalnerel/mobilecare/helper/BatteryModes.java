/*
 * Holds the list of battery modes and seeds BatteryModeStore with default records. getInstance
 * creates one shared instance under a lock. loadModes rebuilds the list from the store and adds
 * two built-in modes when the store is empty. BatteryEstimator calls loadModes when it cannot find
 * the initial mode.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.BatteryMode;
import com.jalnerel.mobilecare.storage.BatteryModeStore;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.List;

public class BatteryModes {
	private static BatteryModes instance;
	private static final Object lock = new Object();
	private List<BatteryMode> modes = null;
	public static BatteryModes getInstance(){
		if(instance == null){
			synchronized (lock) {
				if(instance == null)
					instance = new BatteryModes();
			}
		}
		return instance;
	}
	
	/**
	 * Deletes the "battery mode default" and "battery mode last" records on every call before
	 * reading the rest, so those two never appear in the list.
	 */
	public void loadModes(){
		BatteryModeStore modeStore = null;
		modeStore = new BatteryModeStore(AppEnv.getContext());
		BatteryMode defaultMode = modeStore.getModeByName("battery mode default");
		if(defaultMode != null){
			modeStore.deleteMode(defaultMode);
		}
		BatteryMode last = modeStore.getModeByName("battery mode last");
		if(last != null){
			modeStore.deleteMode(last);
		}
		if(modes != null)
			modes.clear();
		modes = modeStore.getAllModes();
		// A null or empty store result gets two modes, "initial" (marked checked) and "ultimate",
		// which differ only in brightness, 10 versus 1. Both are also written to the store, so
		// later calls find them.
		if(modes == null || modes.size()<=0){
			//Hardcode sample modes data
			BatteryMode current;
			modes =  new ArrayList<BatteryMode>();
			current = new BatteryMode();
			current.setModeName("battery mode initial");
			current.setModeTagName(translate("battery_mode_name_initial"));
			current.setModeDescription(translate("battery_mode_name_initial_desc"));
			current.setAirplane(false);
			current.setBrightPercentage(10);
			current.setMobileData(false);
			current.setTimeout(15);
			current.setBlueTooth(false);
			current.setWifi(false);
			current.setVolume(-1);
			current.setAutoSync(false);
			current.setChecked(true);
			modes.add(current);
			modeStore.addMode(current);
			
			current = new BatteryMode();
			current.setModeName("battery mode ultimate");
			current.setModeTagName(translate("battery_mode_name_ultimate"));
			current.setModeDescription(translate("battery_mode_name_ultimate_desc"));
			current.setAirplane(false);
			current.setBrightPercentage(1);
			current.setMobileData(false);
			current.setTimeout(15);
			current.setBlueTooth(false);
			current.setWifi(false);
			current.setVolume(-1);
			current.setAutoSync(false);
			current.setChecked(false);
			modes.add(current);
			modeStore.addMode(current);
			
		}
		
		
	}
	
	/**
	 * Looks up a display string by its resource key.
	 */
	public String translate(String key) {
		return StringResources.getString(key);
	}
	
}
