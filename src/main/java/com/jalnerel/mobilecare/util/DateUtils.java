/*
 * Formats, parses and computes calendar times in the default time zone, with each method making
 * its own Calendar or SimpleDateFormat on every call. nextWeekdayTimes relies on parseCalendar to
 * read an HH:mm string, and the last two methods only delegate to formatMillis and truncateToDay.
 */
package com.jalnerel.mobilecare.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class DateUtils {
	private static final Calendar calendar = Calendar.getInstance();

	// The pattern uses SimpleDateFormat syntax in the default locale, and a new formatter per call
	// means no SimpleDateFormat instance is shared between threads.
	public static String formatDate(Date date, String format) {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	public static String formatMillis(long millis,String format){
		return formatDate(new Date(millis),format);
	}

	// Clears hour, minute, second and millisecond, so the result is local midnight at the start of
	// the same day.
	public static long truncateToDay(long time) {
        final Calendar internalCalendar = Calendar.getInstance();
        internalCalendar.setTimeInMillis(time);
        internalCalendar.set(Calendar.HOUR_OF_DAY, 0);
        internalCalendar.set(Calendar.MINUTE, 0);
        internalCalendar.set(Calendar.SECOND, 0);
        internalCalendar.set(Calendar.MILLISECOND, 0);
        return internalCalendar.getTimeInMillis();
    }

	public static String currentDateTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(calendar.getTime());
	}

	// Calendar.MONTH counts from zero, hence the +1, and no field is zero-padded, so the fifth of
	// March prints its month and day as the single digits 3 and 5.
	public static String toDateString(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(millis));
		return calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	// Subtracts the given past timestamp from now and divides by the unit length, truncating: a
	// timestamp 150000 ms ago with units 60000 gives 2. Units of zero throw ArithmeticException.
	public static long elapsedUnits(long millisFromNow, long units) {
		long elapsed = System.currentTimeMillis() - millisFromNow;
		return elapsed / units;
	}

	// Locale.ENGLISH lets day and month names parse whatever the device locale is. If the pattern
	// fails, the Date(String) parser is tried, and it can itself throw on text it cannot read.
	public static long parseHttpDate(String dateText) {
		SimpleDateFormat format = new SimpleDateFormat(
				"EEE, dd MMM yyyy kk:mm:ss Z", Locale.ENGLISH);
		long datetime = 0;
		try {
			datetime = format.parse(dateText).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			datetime = new Date(dateText).getTime();
		}
		return datetime;
	}
	
	// Splits seconds into hours, minutes and seconds, each padded to two digits, so 3725 gives
	// 01:02:05. Input of 360000000 seconds or more yields 00:00:00.
	public static String formatDuration(int durationInSeconds){

            if (durationInSeconds  >= (60 * 60) * 100000) {
                return "00:00:00";
            } else {
                int durationHours = durationInSeconds / 3600;
                int minutes = (durationInSeconds % 3600) / 60;
                int seconds = (durationInSeconds % 3600) % 60;

                return new StringBuilder().append(String.format("%02d", durationHours)).append(":")
                        .append(String.format("%02d", minutes)).append(":")
                        .append(String.format("%02d", seconds)).toString();
            }
    }
	
	// Returns, in the order of weekdays, the next moment at which each given Calendar day of week
	// reaches the HH:mm time, counting from now.
	public static long[] nextWeekdayTimes(int weekdays[], String time) {
		Calendar tempCalendar = parseCalendar(time, "HH:mm");
		int hourOfDay = tempCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = tempCalendar.get(Calendar.MINUTE);

		tempCalendar = Calendar.getInstance();
		tempCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		tempCalendar.set(Calendar.MINUTE, minute);

		Calendar currentCalendar = Calendar.getInstance();
		int currentDayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
		long times[] = new long[weekdays.length];
		int timeIndex = 0;
		Calendar sessionCalendar;

		// The same weekday with the time still ahead uses today. A later weekday adds the
		// difference, and an earlier one wraps round: with today 4 and target 2 it adds 7-(4-2)=5
		// days. The same weekday with the time already past adds 7.
		for (int dayOfWeek : weekdays) {
			long betweenMillis = tempCalendar
					.getTimeInMillis() - currentCalendar.getTimeInMillis();
			if (currentDayOfWeek == dayOfWeek && betweenMillis > 0) {
				times[timeIndex] = betweenMillis + currentCalendar.getTimeInMillis();
			} else {
				sessionCalendar = Calendar.getInstance();
				sessionCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				sessionCalendar.set(Calendar.MINUTE, minute);
				if (currentDayOfWeek < dayOfWeek) {
					sessionCalendar.add(Calendar.DATE, (dayOfWeek - currentDayOfWeek));
				} else if (currentDayOfWeek > dayOfWeek) {
					sessionCalendar.add(Calendar.DATE,
							(7 - (currentDayOfWeek - dayOfWeek)));
				} else {
					sessionCalendar.add(Calendar.DATE, 7);
				}

				times[timeIndex] = sessionCalendar.getTimeInMillis();
			}
			Logger.logInfo("week:" + dayOfWeek + ",time:" + times[timeIndex]);
			timeIndex++;
		}
		return times;
	}

	
	// On a parse failure the stack trace is printed and the calendar keeps the current time
	// instead of throwing.
	public static Calendar parseCalendar(String dateTime, String formatter) {
        Calendar sessionCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatter);
        try {
            sessionCalendar.setTime(dateFormat.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sessionCalendar;
    }

	// Members under the names other callers use.

	public static String format(long millis, String format) {
		return formatMillis(millis, format);
	}

	public static long getDayStart(long time) {
		return truncateToDay(time);
	}
}
