/*
 * Handles remote anti-theft commands sent by SMS. onReceive joins the bodies of all PDUs. When the
 * text starts with #location#, #alarm# or #lock#, it hands the command to a new thread and aborts
 * the broadcast, while other messages pass on untouched. On that thread the command runs only if
 * phone protection is on and the text after the prefix matches a stored password; otherwise the
 * sender gets a reply SMS.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.format.DateUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PhoneProtectConfig;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.LocationFinder;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Md5Utils;
import com.jalnerel.mobilecare.util.PhoneNumberFormatter;
import com.jalnerel.mobilecare.message.MessageCenter;

public class SMSReceiver extends BroadcastReceiver {

	/**
	 * These must stay final with constant values, because the switch in startCommandThread uses
	 * them as case labels.
	 */
	private final int locationCommand = 1;
	private final int alarmCommand = 2;
	private final int lockCommand = 3;

	PhoneProtectConfig protectSettings;

	public SMSReceiver() {
		protectSettings = new PhoneProtectConfig();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}

		if (!bundle.containsKey("pdus")) {
			return;
		}

		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null || pdus.length == 0) {
			return;
		}
		
		SmsMessage message = null; // 短消息接收对象
		StringBuffer msgBuffer = new StringBuffer();
		StringBuffer numBuffer = new StringBuffer();
		// A PDU that fails to parse is skipped, so its part is left out of the joined text.
		for (Object object : pdus) {
			try {
				message = SmsMessage.createFromPdu((byte[]) object);
			} catch (Exception e) {
				e.printStackTrace();
				message = null;
			} catch (Error e){
				e.printStackTrace();
				message = null;
			}
			if (message != null) {
				msgBuffer.append(message.getDisplayMessageBody());
				numBuffer.append(message.getDisplayOriginatingAddress());
			}
		}

		String msg = msgBuffer.toString().trim();
		String num = numBuffer.toString().trim();

		// 短信内容可能包含防盗密码，不写入日志
		Logger.info("num:" + num);

		final String sender = num;
		if (!dispatchCommand(msg, sender)) {
			return;
		}
		// Stops lower-priority receivers of this ordered broadcast from getting the command
		// message.
		abortBroadcast();
	}

	private boolean dispatchCommand(final String body, final String sender) {
		boolean handle = false;
		// Prefixes are matched case-sensitively against the trimmed body, in this order.
		if (body.startsWith("#location#")) { //获取位置
			startCommandThread(locationCommand, body, sender);
			handle = true;
		} else if (body.startsWith("#alarm#")) { //声音报警
			startCommandThread(alarmCommand, body, sender);
			handle = true;
		} else if (body.startsWith("#lock#")) { //设备锁定
			startCommandThread(lockCommand, body, sender);
			handle = true;
		}
		return handle;
	}

	private void startCommandThread(final int command, final String body, final String sender) {
		new Thread() {
			@Override
			public void run() {

				// Every command, even one with a correct password, is refused while protection is
				// off.
				if (!protectSettings.isOpenPhoneProtect()) {
					DeviceUtils.sendSms(sender, AppContext.getContext().getString(R.string.not_open_phone_protect_tip));
					return;
				}

				switch (command) {
				case locationCommand:
					handleLocationCommand(body, sender);
					break;
				case alarmCommand:
					handleAlarmCommand(body, sender);
					break;
				case lockCommand:
					handleLockCommand(body, sender);
					break;
				}
			};
		}.start();
	}

	/**
	 * 获取位置
	 * 
	 */
	final void handleLocationCommand(final String msg, final String sender) {
		// replaceAll strips every copy of the prefix, so #location#1234 is checked as the password
		// 1234.
		if (!checkPassword(sender, msg.replaceAll("#location#", ""))) {
			return;
		}

		String cachedUrl = protectSettings.getLastLocation();
		// A stored URL no older than ten minutes is sent again without a new fix. For example, a
		// fix taken 9 minutes ago is reused, while one taken 11 minutes ago is refreshed.
		if (cachedUrl != null && cachedUrl.trim().length() > 0 && System.currentTimeMillis() - protectSettings.getLastGetLocationTime() <= DateUtils.MINUTE_IN_MILLIS * 10) {
			DeviceUtils.sendSms(sender, PhoneNumberFormatter.formatString(R.string.phone_location_msg, new Object[]{cachedUrl}));
		} else {
			LocationFinder locationFinder = new LocationFinder();

			// Waits up to ten seconds for a fix, on the command thread rather than the main
			// thread.
			Location location = locationFinder.getLocation(DateUtils.SECOND_IN_MILLIS * 10);

			if (location == null) {
				DeviceUtils.sendSms(sender, AppContext.getContext().getString(R.string.get_location_error));
				return;
			}
			String url = "http://maps.google.com/maps?q=" + location.getLatitude() + ",";
			url += location.getLongitude();

			protectSettings.setLastLocation(url);
			DeviceUtils.sendSms(sender, PhoneNumberFormatter.formatString(R.string.phone_location_msg, new Object[]{url}));
		}
	}

	final void handleAlarmCommand(final String msg, final String sender) {
		if (!checkPassword(sender, msg.replaceAll("#alarm#", ""))) {
			return;
		}

		// 启动播放进行防盗
		MessageCenter.getInstance().sendWithFlag(MessageCenter.MSG_PHONE_ALARM, "phone_protect_isExperience", false);
	}

	final void handleLockCommand(final String msg, final String sender) {
		if (!checkPassword(sender, msg.replaceAll("#lock#", ""))) {
			return;
		}

		// 启动锁定设备
		MessageCenter.getInstance().sendWithFlag(MessageCenter.MSG_PHONE_LOCK, "phone_protect_isExperience", false);
	}

	private boolean checkPassword(final String sender, final String passwordType) {
		// The MD5 of the supplied text is compared with both stored values, so either the user's
		// password or the random password is accepted.
		if (!Md5Utils.md5(passwordType).equals(protectSettings.getPhoneProtectPassword()) && !Md5Utils.md5(passwordType).equals(protectSettings.getPhoneProtectRandomPassword())) {
			DeviceUtils.sendSms(sender, AppContext.getContext().getString(R.string.phone_protect_pass_error));
			return false;
		}
		
		return true;
	}
}
