/*
 * Writes entries into LogStore. addLog records a danger-level threat entry with the current time.
 * addTypedLog records a package and app type under a given log type, but caps each type at three
 * stored entries. When a charging or discharging type reaches that cap, it sets the matching stop
 * flag in BatteryPrefs instead of adding.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.storage.LogStore;
import com.jalnerel.mobilecare.model.LogItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DateUtils;

public class UsageReporter {
	public static void addLog(String content, String description) {
		LogItem log = new LogItem();
		log.type = LogItem.TYPE_THREAT_LOG;
		log.level = LogItem.LEVEL_DANGER;
		log.content = content;
		log.description = description;
		log.datetime = DateUtils.currentDateTime();
		new LogStore(AppEnv.getContext()).addLog(log);
	}
	
	public static void addTypedLog(int logType,String packageName,String appType){
		LogStore store = new LogStore(AppEnv.getContext());
		// The count is checked before inserting: with two entries stored, a call adds a third, and
		// the next call finds 3 and only sets the stop flag.
		if (store.getLogsByType(logType).size() >= 3) {
			if(logType == LogItem.TYPE_AC_CHARING_LOG){
				new BatteryPrefs().setChargingRecordStop(true);
			}else if(logType == LogItem.TYPE_DISCHARING_LOG){
				new BatteryPrefs().setDischargingRecordStop(true);
			}
			
			return;
		}
		
		LogItem log = new LogItem();
		log.type = logType;
		log.content = packageName;
		log.description = appType;
		log.datetime = DateUtils.currentDateTime();
		store.addLog(log);	
		
	}
	
	
	
}
