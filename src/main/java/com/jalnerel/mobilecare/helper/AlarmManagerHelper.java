package com.jalnerel.mobilecare.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.util.ApplicationUtil;

public class AlarmManagerHelper {

	/**
	 * intervalTime is in milliseconds. The first alarm fires one interval from now and then repeats
	 * on the wall clock. Any earlier alarm for this action is cancelled first so that only one
	 * remains.
	 */
	public static void startAlarm(long intervalTime,String action) {
		
		Intent intent=new Intent(action);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationUtil.getAppContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		AlarmManager alarmManager = 
				(AlarmManager) ApplicationUtil.getAppContext().getSystemService(Context.ALARM_SERVICE);
		
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC,
				intervalTime + System.currentTimeMillis(), intervalTime,
				pendingIntent);
		
	}
	/**
	 * Builds the same intent and request code 0, so the cancel matches the alarm that startAlarm
	 * set.
	 */
	public static void stopAlarm(String action) {
		Intent intent=new Intent(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				ApplicationUtil.getAppContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = 
				(AlarmManager)ApplicationUtil.getAppContext(). getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
	}
}
