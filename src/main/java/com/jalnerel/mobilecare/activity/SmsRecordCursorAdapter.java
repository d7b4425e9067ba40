/*
 * Supplies the row text for a cursor of SMS records to BaseCursorAdapter. The title is the sender
 * number, replaced by the contact name when one is found. The description is the message body
 * prefixed with its formatted date. A blank value in either case shows "-".
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.DateUtil;

public class SmsRecordCursorAdapter extends BaseCursorAdapter {

	public SmsRecordCursorAdapter(ImportNumberBase context,
			Context mainContext, Cursor c) {
		super(context, mainContext, c);
	}

	@Override
	protected String getTitle(Context mainContext, Cursor cursor) {
		// Column 1 holds the sender number, which is also used by getDesc.
		String sender = cursor.getString(1);
		String title = "";
		if (!TextUtils.isEmpty(sender)) {
			String name = ContactQueryUtils.getContactName(mainContext, sender);
			if (name != null) {
				sender = name;
			}
			title = sender;
		} else {
			title = "-";
		}
		return title;
	}

	@Override
	protected String getDesc(Context mainContext, Cursor cursor) {
		String str = cursor.getString(5);
		if (!TextUtils.isEmpty(str)) {
			String phoneNumber = cursor.getString(1);
			// For senders starting with either prefix, carriage returns in column 5 become spaces.
			if (phoneNumber != null
					&& (phoneNumber.startsWith("12520") || phoneNumber.startsWith("10086"))) {
				str = str.replace('\r', ' ');
			}
			String date = DateUtil.formatDate(cursor.getLong(3),
					"yyyy-MM-dd HH:mm:ss");
			StringBuffer sb = new StringBuffer();
			sb.append("[").append(date).append("] ").append(str);
			str = sb.toString();
		} else {
			str = "-";
		}
		return str;
	}

}
