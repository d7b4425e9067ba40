/*
 * Schedules a weekly repeating broadcast to AutoScanReceiver for each chosen weekday at a given
 * time. Each weekday has its own PendingIntent, told apart by request codes 1 to 7.
 * scheduleAutoScan first cancels all seven, then sets one repeating alarm per parsed day, using
 * DateUtil for each day's next trigger time. The alarms use the elapsed-realtime clock, so each
 * wall-clock gap is converted into an offset from now.
 */
package com.jalnerel.mobilecare.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalnerel.mobilecare.receiver.AutoScanReceiver;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.Logger;

/**
 * 自动扫描助手
 * 
 */
public class AutoScanHelper {

	public static final int SUNDAY    = 1;
	public static final int MONDAY    = 2;
	public static final int TUESDAY   = 3;
	public static final int WEDNESDAY = 4;
	public static final int THURSDAY  = 5;
	public static final int FRIDAY    = 6;
	public static final int SATURDAY  = 7;

	/**
	 * 每个星期对应不同的PendingIntent,以不同的requestCode区分
	 * 
	 * @param requestCode
	 * @return
	 */
	public static PendingIntent getAutoScanPendingIntent(int requestCode) {
	
		// Intents with equal content but different request codes give distinct PendingIntents, so
		// each day's alarm can be set or cancelled on its own.
		return PendingIntent.getBroadcast(
				ApplicationUtil.getAppContext(), requestCode, new Intent(ApplicationUtil.getAppContext(), AutoScanReceiver.class)
						.putExtra("param1", "param2"), PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 取消定时任务
	 */
	public static AlarmManager cancelAutoScan() {
	
		AlarmManager alarmManager = (AlarmManager) ApplicationUtil.getAppContext().getSystemService(
				Context.ALARM_SERVICE);

		// Cancels all seven weekday codes, whatever was scheduled before.
		alarmManager.cancel(getAutoScanPendingIntent(SUNDAY));
		alarmManager.cancel(getAutoScanPendingIntent(MONDAY));
		alarmManager.cancel(getAutoScanPendingIntent(TUESDAY));
		alarmManager.cancel(getAutoScanPendingIntent(WEDNESDAY));
		alarmManager.cancel(getAutoScanPendingIntent(THURSDAY));
		alarmManager.cancel(getAutoScanPendingIntent(FRIDAY));
		alarmManager.cancel(getAutoScanPendingIntent(SATURDAY));
		Logger.d("cancelAutoScan");
		return alarmManager;
	}

	/**
	 * 设置定时任务
	 * @param dateStr
	 *            日期,由","分隔的SUNDAY(1) - SATURDAY(7)
	 * @param timeStr
	 *            时间
	 */
	public static void scheduleAutoScan(String dateStr, String timeStr) {
	
		AlarmManager alarmManager = cancelAutoScan();
		int[] dateWeeks = parseDateWeeks(dateStr);
		long[] nextAlarmTimes = DateUtil.getNextAlarmTime(dateWeeks, timeStr);
		// Returning after the cancel means a null or empty result leaves no alarms set.
		if(nextAlarmTimes == null || nextAlarmTimes.length == 0){
			return;
		}
		
		long timeDifferent;
		// One week in milliseconds, so each day's alarm repeats every 7 days.
		long interval = AlarmManager.INTERVAL_DAY * 7;
		// nextAlarmTimes is read at the same index as dateWeeks, so it must have at least as many
		// entries.
		for (int i = 0, length = dateWeeks.length; i < length; i++) {
			// Turns the wall-clock trigger into an offset that is added to elapsedRealtime; for
			// example, a trigger 2 hours ahead fires at elapsedRealtime() + 7,200,000 ms. Math.abs
			// treats a time in the past as being that far in the future.
			timeDifferent = Math.abs(System.currentTimeMillis() - nextAlarmTimes[i]);
			
			Logger.d("scheduleAutoScan time:" + timeDifferent);
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + timeDifferent, interval,
					getAutoScanPendingIntent(dateWeeks[i]));
		}
	}

	/**
	 * 解析日期参数
	 * 
	 * @param dateStr 日期,由","分隔的SUNDAY(1) - SATURDAY(7)
	 * @return
	 */
	public static int[] parseDateWeeks(String dateStr) {
	
		int[] dateWeeks;
		// Without a comma the whole string is parsed as one day, e.g. "3" gives {3}, used as
		// parsed.
		if (dateStr.trim().indexOf(",") < 0) {
			dateWeeks = new int[] { Integer.valueOf(dateStr) };
		} else {
			// For example, "1, 9,0" gives {1, 7, 1} after each part is trimmed and clamped to the
			// 1–7 range. A non-numeric part throws NumberFormatException.
			String[] strs = dateStr.split(",");
			dateWeeks = new int[strs.length];
			int i = 0;
			for (String string : strs) {
				dateWeeks[i] = Integer.valueOf(string.trim());
				if(dateWeeks[i]<1){//如果参数小于1或大于7设置为SUNDAY或SATURDAY
					dateWeeks[i] = 1;
				}else if(dateWeeks[i] > 7){
					dateWeeks[i] = 7;
				}
				i++;
			}
		}
		return dateWeeks;
	}
}
