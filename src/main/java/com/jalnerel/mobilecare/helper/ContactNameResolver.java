/*
 * Resolves a phone number to a contact display name through the contacts PhoneLookup provider, and
 * formats timestamps for display relative to the current date.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.DateUtils;

public class ContactNameResolver {
	protected Context context;
	
	public ContactNameResolver(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns null when the query throws, no cursor comes back, no contact matches or the read
	 * fails; any cursor that was returned is closed in the finally block.
	 */
	protected String lookupContactName(String phoneNumber) {
		Cursor cursor = null;
		// The number is URI-encoded so symbols such as + and # stay inside one path segment.
		Uri lookupUri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		
		try {
			cursor = context.getContentResolver().query(
					lookupUri,
					new String[] { PhoneLookup.DISPLAY_NAME },
					null,
					null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String result = null;
		
		try {
			if (cursor == null) { // error happens
				return null;
			}

			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// return null if not found
		return result;
	}
	
	protected boolean isBlank(String value) {
		return TextUtils.isEmpty(value);
	}
	
	/**
	 * transform unix timestamp(millis) to like this : "00:00" today,
	 * "00-00" this year, "0000-00-00" other
	 */
	public static String formatTimestamp(long timestamp) {
		return formatSmartTime(timestamp, false);
	}

	/**
	 * transform unix timestamp to like this : "00:00" today,
	 * "00-00" this year, "0000-00-00" other. [omitToday]: if true,
	 * return an empty string for today.
	 * */
	public static String formatSmartTime(long timestamp, boolean omitToday) {

		String sResult = "0000-00-00";

		try {
			String sDateNowTime = DateUtils.formatMillis(
					System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
			String sDateNewTime = DateUtils.formatMillis(timestamp,
					"yyyy-MM-dd HH:mm");

			// Both strings follow yyyy-MM-dd HH:mm, so splitting on - gives year and month, and
			// splitting the date part on - gives the day.
			String sYearNow = sDateNowTime.split("-")[0];
			String sMonthNow = sDateNowTime.split("-")[1];
			String sDateNow = sDateNowTime.split(" ")[0].split("-")[2];

			String sYearNew = sDateNewTime.split("-")[0];
			String sMonthNew = sDateNewTime.split("-")[1];
			String sDateNew = sDateNewTime.split(" ")[0].split("-")[2];

			int iYearNow = Integer.parseInt(sYearNow);
			int iMonthNow = Integer.parseInt(sMonthNow);
			int iDateNow = Integer.parseInt(sDateNow);

			int iYearNew = Integer.parseInt(sYearNew);
			int iMonthNew = Integer.parseInt(sMonthNew);
			int iDateNew = Integer.parseInt(sDateNew);

			// A different year shows the full date. The same day of the same year shows HH:mm, or
			// an empty string when omitToday is set. Any other day this year shows MM-dd.
			if (iYearNew != iYearNow) {
				sResult = sDateNewTime.split(" ")[0];
			} else if (iMonthNew == iMonthNow && iDateNew == iDateNow) {
				sResult = omitToday ? "" : sDateNewTime.split(" ")[1];
			} else {
				// Replacing the first - with a space turns yyyy-MM-dd HH:mm into yyyy MM-dd HH:mm,
				// so the second space-separated piece is MM-dd.
				sResult = sDateNewTime.replaceFirst("-", " ").split(" ")[1];
			}
		} catch (Exception e) {
			// If any parsing step fails, only the date is returned.
			sResult = DateUtils.formatMillis(timestamp, "yyyy-MM-dd");
		}

		return sResult;
	}

}
