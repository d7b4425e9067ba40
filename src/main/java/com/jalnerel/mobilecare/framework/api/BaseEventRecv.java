/*
 * Fetches pending server events and acts on them. query runs a QueryEventRequest, stops unless the
 * result is ERROR_NUM_OK, stores the event list and calls action. action walks the list, handles
 * restore and license-change events, and confirms each handled event by id with a
 * ComfirmEventRequest; other names get no confirmation. The alarm, wipe and location helpers act
 * only when AntiTheftSettings is enabled, and sendLocation does its locating and uploading on its
 * own thread.
 */
package com.jalnerel.mobilecare.framework.api;

import android.location.Location;

import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.clean.scan.engnie.PcTask;
import com.jalnerel.mobilecare.framework.model.Event;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.ContactsTask;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.LocationHelper;
import com.jalnerel.mobilecare.framework.util.WifiTask;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.security.antitheft.settings.AntiTheftSettings;
import com.jalnerel.mobilecare.security.antitheft.task.SmsTask;

import java.util.List;

/**
 * 用于接收服务器下发的 付费版用户管理的事件
 */

public class BaseEventRecv {
	private final String EVENT_TYPE_DEVICE_ALARM = "devicealarm";
	private final String EVENT_TYPE_DEVICE_WIPE = "devicewipe";
	private final String EVENT_TYPE_DEVICE_GETLOCATION = "devicegetlocation";
	private final String EVENT_TYPE_DEVICE_LOCK = "devicelock";
	private final String EVENT_TYPE_DEVICE_BACKUP = "devicebackup";
	private final String EVENT_TYPE_DEVICE_RESTORE = "devicerestore";
	private final String EVENT_TYPE_DEVICE_LICENSECHANGE = "licensechange";

	private List<Event> eventList;

	public BaseEventRecv() {

	}

	/**
	 * 查询服务器下发的事件
	 */
	public void query() {

		QueryEventRequest request = new QueryEventRequest(AppContext.getContext());
		request.perform();

		if(request.getApiResult().getErrorNum() != BaseApiResult.ERROR_NUM_OK){
			return;
		}

		// The result is read right after perform returns, and eventList is replaced on each
		// successful query.
		QueryEventResult result = (QueryEventResult) request.mApiResult;
		eventList = result.mResult.eventlist;

		action();
	}

	/**
	 * 设备告警
	 */
	private boolean deviceAlarm() {
		DebugLog.debug("event:alarm");
		boolean sendOK = false;
		AntiTheftSettings theftSettingAcc = new AntiTheftSettings();

		// With anti-theft disabled, no message is sent and false is returned.
		if (theftSettingAcc.isEnabled()) {
			MessageCenter.getInstance().sendMessage(MessageCenter.MSG_DEVICE_ALARM);

			sendOK = true;
		}

		return sendOK;
	}

	/**
	 * 设备抹除
	 */
	private boolean deviceWipe() {
		DebugLog.debug("event:deviceWipe");

		boolean sendOK = false;
		AntiTheftSettings theftSettingAcc = new AntiTheftSettings();
		// Returns true as soon as the wipe thread starts, not when wiping ends. The four wipes run
		// in order inside one try, so an exception stops the remaining ones.
		if (theftSettingAcc.isEnabled()) {
			// 抹除数据
			new Thread() {
				public void run() {
					try {
						ContactsTask contacts = new ContactsTask();
						contacts.wipe();

						SmsTask smsTask = new SmsTask();
						smsTask.wipe();

						PcTask pcTask = new PcTask();
						pcTask.wipe();

						WifiTask wifiTask = new WifiTask();
						wifiTask.wipe();

						DebugLog.info("device Wipe success");
					} catch (Exception e) {
						DebugLog.error("device Wipe error");
						e.printStackTrace();
					}
				}
			}.start();

			sendOK = true;
		}

		return sendOK;
	}

	/**
	 * 上报设备位置
	 * 
	 * @param isTimer
	 */
	public void sendLocation(final boolean isTimer) {
		new Thread() {
			public void run() {
				LocationHelper location = new LocationHelper();
				Location locatData = null;
				// Up to five fixes with growing timeouts of 10, 20, 30, 40 and 50 seconds, at most
				// 150 seconds in all; the first non-null location wins.
				int trycout = 5;
				for (int i = 0; i < trycout; i++) {
					locatData = location.getLocation((i + 1) * 10 * 1000);
					if (locatData != null)
						break;
				}

				// Timer calls never use the last known location; only on-demand calls fall back to
				// it.
				if (!isTimer && locatData == null) {
					// 调用系统上次定位
					locatData = location.getLastLocation();
				}

				if (locatData != null) {
					for (int i = 0; i < trycout; i++) {
						// Coordinates are sent as integer millionths of a degree, truncated by the
						// cast: 12.5 becomes 12500000.
						final SetLocationRequest request = new SetLocationRequest(
								AppContext.getContext(),
								(int) (locatData.getLongitude() * 1E6),
								(int) (locatData.getLatitude() * 1E6),
								locatData.getAccuracy());

						request.perform();
						if (request.getApiResult() != null
								&& request.getApiResult().isSuccess()) {
							DebugLog.debug("send location success");
							break;
						} else {
							DebugLog.error("send location faild:" + i);
						}
						// After each failed upload the thread waits 5, 10, 15, 20 and then 25
						// seconds, including after the last attempt; an interrupt ends the
						// retries.
						try {
							sleep((i + 1) * 5 * 1000);
						} catch (Exception e) {
							break;
						}
					}
				} else {
					DebugLog.error("get location faild");
				}
			}
		}.start();
	}

	/**
	 * 设备上报位置
	 */
	private boolean deviceGetLocation() {
		DebugLog.debug("event:deviceGetLocation");

		boolean sendOK = false;

		AntiTheftSettings theftSettingAcc = new AntiTheftSettings();

		// Requires anti-theft to be enabled and stored account info; the non-timer sendLocation
		// may use the last known location.
		if (theftSettingAcc.isEnabled() && AccountManager.getInstance().getAccountInfo() != null) {
			sendLocation(false);
			sendOK = true;
		}

		return sendOK;
	}

	private boolean deviceLock() {
		DebugLog.debug("event:deviceLock");
		return true;
	}

	private boolean deviceRestore() {
		return true;
	}

	private boolean changeLicense() {
		DebugLog.debug("event:changeLicense");
		return true;
	}

	/**
	 * 根据事件类型进行处理
	 */
	public void action() {
		String eventName;
		boolean sendOK = false;
		for (Event eventData : eventList) {
			// Reset for every event, so a confirmation never carries over to the next event.
			sendOK = false;
			eventName = eventData.getName();
			DebugLog.debug("event rev:" + eventName);

			if (EVENT_TYPE_DEVICE_ALARM.equals(eventName)
					|| EVENT_TYPE_DEVICE_WIPE.equals(eventName)
					|| EVENT_TYPE_DEVICE_GETLOCATION.equals(eventName)
					|| EVENT_TYPE_DEVICE_LOCK.equals(eventName)
					|| EVENT_TYPE_DEVICE_BACKUP.equals(eventName)) {
				// 这些事件不处理，也不反馈
			} else if (EVENT_TYPE_DEVICE_RESTORE.equals(eventName)) {
				sendOK = deviceRestore();
			} else if (EVENT_TYPE_DEVICE_LICENSECHANGE.equals(eventName)) {
				sendOK = changeLicense();
			}

			// 发送成功反馈
			if (sendOK) {
				confirm(eventData.getEventid());
			}
		}
	}

	/**
	 * 反馈事件处理结果
	 * 
	 * @param eventId
	 */
	public void confirm(String eventId) {
		// Sent once for each handled event, from inside the action loop.
		ComfirmEventRequest request = new ComfirmEventRequest(null, eventId);
		request.perform();
	}
}
