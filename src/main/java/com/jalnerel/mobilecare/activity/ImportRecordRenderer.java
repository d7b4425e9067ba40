/*
 * Supplies the two text lines of each row in a cursor-backed list of message records. The primary
 * line is the contact name matched to the number in column 1, falling back to the number itself.
 * The secondary line is the body in column 5, prefixed with the time in column 3.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.ContactReader;
import com.jalnerel.mobilecare.util.DateUtils;

public class ImportRecordRenderer extends ImportNumberCursorAdapter {

	public ImportRecordRenderer(ImportNumberBase activity, Context context,
			Cursor c) {
		super(activity, context, c);
	}

	@Override
	protected String getPrimaryText(Context context, Cursor cursor) {
		String phoneNumber = cursor.getString(1);
		if (!TextUtils.isEmpty(phoneNumber)) {
			String displayName = ContactReader.getDisplayName(context, phoneNumber);
			return displayName == null ? phoneNumber : displayName;
		}
		// A row with an empty number shows a dash.
		return "-";
	}

	@Override
	protected String getSecondaryText(Context context, Cursor cursor) {
		String smsBody = cursor.getString(5);
		if (!TextUtils.isEmpty(smsBody)) {
			String number = cursor.getString(1);
			if (number.startsWith("12520") || number.startsWith("10086")) {
				// Replace carriage returns in messages from these service numbers.
				smsBody = smsBody.replace('\r', ' ');
			}
			// The result reads like "[yyyy-MM-dd HH:mm:ss] body". An empty body yields a dash and
			// skips the time lookup entirely.
			long checkTime = cursor.getLong(3);
			String checkTimeFormatString = DateUtils.formatMillis(checkTime, "yyyy-MM-dd HH:mm:ss");
			StringBuffer buffer = new StringBuffer();
			buffer.append("[").append(checkTimeFormatString).append("] ").append(smsBody);
			return buffer.toString();
		}
		
		return "-";
	}
}
