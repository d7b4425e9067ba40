/*
 * Formats, parses and measures times in epoch milliseconds with SimpleDateFormat and Calendar,
 * using the device's default time zone and locale. Each formatting method builds a fresh
 * SimpleDateFormat per call, so no formatter is shared between calls. The one static Calendar
 * supplies only a time zone. The millisecond constants serve as unit divisors for the elapsed-time
 * methods, which subtract a past time from getTime() and divide by the unit. getNextAlarmTime
 * turns weekdays plus an HH:mm text into upcoming alarm instants, and the one-line members near
 * the end forward to earlier methods or to DateUtils under other names.
 */
package com.jalnerel.mobilecare.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class DateUtil {
	// Unit lengths in milliseconds, passed as the type divisor to intervalNow, for example HOURS
	// turns 7,200,000 ms into 2.
	public static final long SECOND = 1000;
	public static final long MINUTES = 60 * 1000;
	public static final long HOURS = 60 * 60 * 1000;
	public static final long DAYS = 24 * 60 * 60 * 1000;
	public static final long WEEKS = 7 * 24 * 60 * 60 * 1000;

	// The 30L keeps the product in long arithmetic, since 2,592,000,000 would overflow int; the
	// shorter units above all fit in int.
	public static final long MONTHS = 30L * 24 * 60 * 60 * 1000;

	public static final String FORMAT_YYYYMM = "yyyyMM";
	public static final String FORMAT_MMDDHHMMSS = "MM-dd HH:mm:ss";
	public static final String FORMAT_YYYYMMDDH24MM = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_YYYYMMDDmm = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_H24MM = "HH:mm";

	public static final String TIME_TYPE_M = "M";
	public static final String TIME_TYPE_H = "H";
	public static final String TIME_TYPE_D = "D";

	// Read only by stringToLocalDate for its time zone, which is the default zone captured when
	// the class loads; the methods that declare a local cal shadow this field.
	private static final java.util.Calendar cal = java.util.Calendar
			.getInstance();

	/**
	 * 格式化日期
	 * 
	 */
	public static String formatDate(long now, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		return sf.format(cal.getTime());
	}

	public static String formatDate(Date now, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(now);
	}

	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(c.getTime());
	}

	public static String getCurrentTime(String format) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(c.getTime());
	}

	// y-M-d H:m:s
	public static String getFormateCreatedDateEn(long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(timestamp));
		// The month is zero-based in Calendar, hence the +1, and it is added numerically before
		// the "-" makes the expression a string; no field is zero-padded.
		return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1
				+ "-" + cal.get(Calendar.DAY_OF_MONTH)) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE)
				+ ":" + cal.get(Calendar.SECOND);
	}

	// y-M-d H:m:s
	public static String getFormateCreatedDateEnDefault() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1
				+ "-" + cal.get(Calendar.DAY_OF_MONTH)) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE)
				+ ":" + cal.get(Calendar.SECOND);
	}

	// y-M-d
	public static String getFormateShortDateEn(long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(timestamp));
		// Same unpadded year-month-day text as getFormateCreatedDateEn, without the time part.
		return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1
				+ "-" + cal.get(Calendar.DAY_OF_MONTH))
				+ "";
	}

	/**
	 * 返回long型时间所在当天零点的毫秒数
	 */
	public static long getDayTime(long source) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(source);
		// Clearing hour, minute, second and millisecond gives local midnight of that day, so any
		// two times on the same local day map to the same value.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		return day.getTimeInMillis();
	}

	/**
	 * 按指定格式将字符串解析为Date
	 */
	public static Date parseDate(String source, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition overload returns null instead of throwing when the text does not match
		// the format.
		return sdf.parse(source, pos);
	}

	public static String formatTimeText(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 获取系统当前时间
	 * 
	 * @return
	 */
	public static Long getTime() {
		Date date = new Date();
		return date.getTime();
	}

	/**
	 * 获取时区信息
	 * 
	 * @return String
	 */
	public static String getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getID();
	}

	/**
	 * 将服务器的当前时间减服务器更新的时间 结果= 当前时间-更新时间
	 * 
	 * @return String
	 */
	public static String covertDate(String serverNowTime, String updateTime) {

		// Both strings must parse as yyyy-MM-dd HH:mm:ss, since getTime() is called directly on
		// the parse results; the difference between them then goes to interval(long).
		long serverTime = parseDate(serverNowTime, "yyyy-MM-dd HH:mm:ss")
				.getTime();
		long localTime = parseDate(updateTime, "yyyy-MM-dd HH:mm:ss").getTime();
		long subTime = serverTime - localTime;
		return interval(subTime);
	}

	/**
	 * 将系统的当前时间减 系统更新的时间
	 * 
	 * @return String
	 */
	public static String interval(long subTime) {
		long currentTime = getTime();
		// Returns the current time minus the given value, as decimal text.
		long interval = currentTime - subTime;
		return String.valueOf(interval);
	}

	/**
	 * 系统当前的时间减时间差
	 */

	public static long intervalNow(Long interval, long type) {
		long currentTime = getTime();
		long betweenTime = currentTime - interval;
		// Integer division drops the partial unit, so 90 minutes with HOURS gives 1; a null
		// interval fails on unboxing.
		return betweenTime / type;
	}

	/**
	 * 用当前系统的时间减get()获取的时间参数
	 * 
	 * @return long
	 */
	public static long intervalNow(String source, long type) {
		int intervalt = 1;
		// An empty source yields -1, a null source yields 0 through interval(String), and
		// otherwise the elapsed milliseconds are divided by type and cut to int.
		if ("".equals(source)) {
			intervalt = -1;
		} else {
			long betweenTime = interval(source);
			intervalt = (int) (betweenTime / type);
		}
		return intervalt;
	}

	/**
	 * 用当前系统的时间减get()获取的时间参数
	 * 
	 * @return long
	 */
	public static long interval(String source) {
		long betweentime = 0;
		if (source != null && !"".equals(source)) {
			long currenttime = getTime();
			// The source must be epoch milliseconds as decimal text, or parseLong throws
			// NumberFormatException.
			long updatetime = Long.parseLong(source);
			betweentime = currenttime - updatetime;
			Logger.d("currentime:" + currenttime + " updatetime:" + updatetime
					+ " betweentime:" + betweentime);
		}
		return betweentime;
	}

	public static String[] getYearMonthDay(String date) {
		String[] str = null;
		if (date != null) {
			// Keeps only the text before the first space, then splits on "-"; a space at index 0
			// is not stripped, and a null date returns null.
			if (date.indexOf(" ") > 0) {
				String[] datetime = date.split(" ");
				date = datetime[0];
			}
			str = date.split("-");
		}
		return str;
	}

	public static Date stringToLocalDate(String aDate, String aFormat) {
		if (aDate == null)
			return null;
		ParsePosition pos = new ParsePosition(0);
		SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
		// Parses in the zone of the static cal, so the result follows the zone that was in effect
		// at class load rather than any later default.
		sdf.setTimeZone(cal.getTimeZone());
		return sdf.parse(aDate, pos);
	}

	/**
	 * 解析 "EEE, dd MMM yyyy kk:mm:ss Z" 格式的时间字符串, 失败时退回 Date(String)
	 * 
	 * @param time
	 * @return long
	 */
	public static long formatDate(String time) {
		Date d = null;
		SimpleDateFormat format = new SimpleDateFormat(
				"EEE, dd MMM yyyy kk:mm:ss Z", Locale.ENGLISH);
		// The Date(String) call runs before the try, so text it rejects throws
		// IllegalArgumentException even when the RFC-style pattern would accept it.
		new Date(time);
		try {
			d = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			// On a pattern mismatch, the deprecated Date(String) parser gets a second try at the
			// same text.
			d = new Date(time);
		}
		return d.getTime();
	}

	/*
	 * 秒数转化 显示时间
	 * 
	 * @param timeElapse
	 * 
	 * @return String
	 */
	public static String showTimer(int timeElapse) {
		// Inputs of 360,000,000 seconds or more return zeros instead of an hour count.
		if (timeElapse >= 360000000L) {
			return "00:00:00";
		}

		String formatDate = "";
		// Splits the seconds into hours, minutes and remaining seconds, for example 3725 gives 1,
		// 2 and 5, which prints "01:02:05"; hours above 99 print with more digits.
		int hour = timeElapse / (60 * 60);
		formatDate += String.format("%02d:", hour);

		int minute = (timeElapse - hour * 60 * 60) / 60;
		formatDate += String.format("%02d:", minute);

		int second = timeElapse - hour * 60 * 60 - minute * 60;
		formatDate += String.format("%02d", second);

		return formatDate;
	}

	/**
	 * 返回每个星期几对应的下一次闹钟时间
	 * 
	 * @param alarmWeeks
	 *            星期几 (Calendar.DAY_OF_WEEK)
	 * @param alarmTimes
	 *            HH:mm 格式的时间
	 * @return 返回Long 型毫秒
	 */
	public static long[] getNextAlarmTime(int[] alarmWeeks, String alarmTimes) {

		// If alarmTimes fails to parse, getCalendarByTime returns the current time, so hour and
		// minute become now's.
		Calendar calendar = getCalendarByTime(alarmTimes, FORMAT_H24MM);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Only hour and minute are set on a fresh instance, so seconds and milliseconds keep their
		// current values in every computed alarm.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);

		Calendar cd = Calendar.getInstance();
		int currentDay = cd.get(Calendar.DAY_OF_WEEK);
		long m;
		Calendar c;
		long times[] = new long[alarmWeeks.length];
		int i = 0;
		for (int afterWeek : alarmWeeks) {
			m = calendar.getTimeInMillis() - cd.getTimeInMillis();
			// An alarm for today is used only if its time is still ahead of now; otherwise the
			// same weekday rolls a full week forward.
			if (currentDay == afterWeek && m > 0) {
				times[i] = cd.getTimeInMillis() + m;
			} else {
				c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so on Tuesday (3) a Monday (2)
				// alarm is 7-(3-2)=6 days ahead, and a Friday (6) alarm is 3 days ahead.
				if (currentDay < afterWeek) {
					c.add(Calendar.DATE, afterWeek - currentDay);
				} else if (currentDay > afterWeek) {
					c.add(Calendar.DATE,
							7 - (currentDay - afterWeek));
				} else {
					c.add(Calendar.DATE, 7);
				}
				times[i] = c.getTimeInMillis();

			}

			System.out.println("week:" + afterWeek + ",time:" + times[i]);
			i++;
		}
		return times;
	}

	/**
	 * 根据时间字符串和格式返回Calendar对象
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static Calendar getCalendarByTime(String time, String format) {
		Calendar calendar = Calendar.getInstance();
		// A parse failure is only printed, and the calendar keeps the current time.
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		try {
			Date date = fmt.parse(time);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	// Members under the names other callers use.

	public static String format(long now, String format) {
		return formatDate(now, format);
	}

	/** Today's date, as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	public static long getDayStart(long source) {
		return getDayTime(source);
	}

	public static String formatDuration(int durationInSeconds) {
		return DateUtils.formatDuration(durationInSeconds);
	}

	public static long parseHttpDate(String dateText) {
		return DateUtils.parseHttpDate(dateText);
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/** Midnight of the Monday that starts the week holding the given time. */
	public static long getWeekStart(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(getDayTime(time));
		// With Sunday=1 and Monday=2, this maps Monday to 0, Tuesday to 1 and Sunday to (1+5)%7=6
		// days back from midnight.
		int daysSinceMonday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		day.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
		return day.getTimeInMillis();
	}

	public static Calendar parseCalendar(String dateTime, String format) {
		return DateUtils.parseCalendar(dateTime, format);
	}

	/** Whole units (type, such as HOURS) from the given time to now. */
	public static long getElapsed(long since, long type) {
		// since is boxed to Long here to reach intervalNow(Long, long), giving (now - since) /
		// type.
		return intervalNow(since, type);
	}

	public static Calendar toCalendar(String dateTime, String format) {
		return parseCalendar(dateTime, format);
	}

	/** Date and time as yyyy-MM-dd HH:mm. */
	public static String format(long time) {
		// Minute precision in the default zone; formatDate(long) and format(long) both land here.
		return formatDate(time, FORMAT_YYYYMMDDmm);
	}

	public static String formatDate(long time) {
		return format(time);
	}

	public static long getDate(long time) {
		return getDayTime(time);
	}

	/** A duration in seconds as hh:mm:ss. */
	public static String formatSeconds(int seconds) {
		return DateUtils.formatDuration(seconds);
	}

	public static long getTimeDiff(long since, long type) {
		return getElapsed(since, type);
	}
}
