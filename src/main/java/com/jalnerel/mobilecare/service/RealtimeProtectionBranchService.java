/*
 * A branch service that starts the realtime install and download protections at creation if
 * AntiVirusConfig enables them, and stops both when destroyed. It also handles the four enable and
 * disable events: an enable event cancels the inherited alarm and a disable event calls
 * checkAndOpenAlarm, with true returned only for those four actions.
 */
package com.jalnerel.mobilecare.service;

import android.content.Intent;

import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.security.RealtimeProtection;

/**
 * 实时检测
 */
public class RealtimeProtectionBranchService extends AlarmBranchService {

	/**
	 * 7天
	 */
	private final int INTERVAL_DAYS = 7;

	@Override
	protected String getAlarmAction(){
		// Unique per class, for example
		// "com.jalnerel.mobilecare.service.RealtimeProtectionBranchService_ALARM_ACTION".
		return RealtimeProtectionBranchService.class.getName() + "_ALARM_ACTION";
	}

	@Override
	protected void checkAndOpenAlarm(boolean opencheck) {
	}
	
	@Override
	public void onCreate(MobileCareService mobileCareService) {
		// The base class is set up before the protections start.
		super.onCreate(mobileCareService);
		AntiVirusConfig config = new AntiVirusConfig();
		if(config.installProtectionEnabled()){
			RealtimeProtection.getInstance().startInstallProtection();
		}
		if(config.downloadProtectionEnabled()){
			RealtimeProtection.getInstance().startDownloadProtection();
		}
	}

	@Override
	public boolean onMessageRecv(Intent intent) {
		String action = intent.getAction();
		boolean result = false;
		if(SystemMessage.REALTIME_PROTECT_INSTALL_ENABLED_EVENT.equals(action) ||
				SystemMessage.REALTIME_PROTECT_DOWNLOAD_ENABLED_EVENT.equals(action)){
			cancelAlarm();
			result = true;
		}else if(SystemMessage.REALTIME_PROTECT_INSTALL_DISABLED_EVENT.equals(action)||
				SystemMessage.REALTIME_PROTECT_DOWNLOAD_DISABLED_EVENT.equals(action)){
			checkAndOpenAlarm(false);
			result = true;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both protections are stopped whatever the config said at creation.
		RealtimeProtection.getInstance().stopInstallProtection();
		RealtimeProtection.getInstance().stopDownloadProtection();
	}
}
