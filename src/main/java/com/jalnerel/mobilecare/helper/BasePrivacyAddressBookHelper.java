/*
 * Builds shared helpers for address-book-related subclasses: looking up a contact name for a phone
 * number through the contacts provider, null-or-empty checks for collections, maps and strings,
 * and short timestamp labels that drop the parts of the date shared with the current time. The
 * stored context is used only by the contact lookup; the date formatting is static.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.DateUtil;

import java.util.Collection;
import java.util.Map;

public class BasePrivacyAddressBookHelper {

	protected Context mContext;

	public BasePrivacyAddressBookHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Asks the PhoneLookup filter URI for the display name and returns the first matching row's
	 * name, or null when the provider returns no cursor, no rows, or throws; the finally block
	 * closes the cursor on every path.
	 */
	protected String queryNameByNumber(String number) {
		Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			// 查询联系人
			cursor = mContext.getContentResolver().query(personUri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (cursor == null) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			return cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	protected boolean isEmpty(Collection<?> col) {
		return col == null || col.isEmpty();
	}

	protected boolean isEmpty(Map<?, ?> col) {
		return col == null || col.isEmpty();
	}

	protected boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	public static String formatDate(long millis) {
		return formatDate(millis, false);
	}

	/**
	 * Both times are rendered as "yyyy-MM-dd HH:mm" and split into parts: another year gives
	 * "yyyy-MM-dd", the current day gives "HH:mm" (or "" when onlyDate is true), and any other day
	 * this year gives "MM-dd". Any parse failure falls back to "yyyy-MM-dd".
	 */
	public static String formatDate(long millis, boolean onlyDate) {
		String strDate = null;
		try {
			String curDateStr = DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
			String dateStr = DateUtil.formatDate(millis, "yyyy-MM-dd HH:mm");
			int currYear = Integer.parseInt(curDateStr.split("-")[0]);
			int currMonth = Integer.parseInt(curDateStr.split("-")[1]);
			int currDay = Integer.parseInt(curDateStr.split(" ")[0].split("-")[2]);

			int year = Integer.parseInt(dateStr.split("-")[0]);
			int month = Integer.parseInt(dateStr.split("-")[1]);
			int day = Integer.parseInt(dateStr.split(" ")[0].split("-")[2]);
			if (year != currYear) {
				strDate = dateStr.split(" ")[0];
			} else {
				if (month == currMonth && day == currDay) {
					if (onlyDate) {
						strDate = "";
					} else {
						strDate = dateStr.split(" ")[1];
					}
				} else {
					// Turning the first dash into a space makes "yyyy MM-dd HH:mm", so index 1 of
					// the space split is "MM-dd".
					strDate = dateStr.replaceFirst("-", " ").split(" ")[1];
				}
			}
		} catch (Exception e) {
			strDate = DateUtil.formatDate(millis, "yyyy-MM-dd");
		}
		return strDate;
	}
}
