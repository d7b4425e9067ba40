/*
 * Turns call-log cursor rows into the title and description strings that BaseCursorAdapter shows
 * for each entry in a number-import list. The title uses the cached contact name first, then the
 * number itself, then a generic unknown-number label. The description combines the call time with
 * the call's direction.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.RegexpUtil;

public class CallRecordCursorAdapter extends BaseCursorAdapter {

    public CallRecordCursorAdapter(ImportNumberBase parent, Context context,
            Cursor cursor) {
        super(parent, context, cursor);
    }

    /**
     * For example, a row with no cached name whose number RegexpUtil.checkCellPhone accepts
     * returns that number; if the check fails, the unknown_number_str text is returned instead. A
     * missing number is replaced by "-" before the check.
     */
    @Override
    protected String getTitle(Context context, Cursor cursor) {
        // column 2: cached contact name, column 1: phone number
        String contactName = cursor
                .getString(2);
        if (TextUtils.isEmpty(contactName)) {
            String phoneNumber;
            phoneNumber = cursor
                    .getString(1);
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "-";
            }
            if (!RegexpUtil.checkCellPhone(phoneNumber)) {
                contactName = context.getResources().getString(
                        R.string.unknown_number_str);
            } else {
                contactName = phoneNumber;
            }
        }
        return contactName;
    }

    @Override
    protected String getDesc(Context context, Cursor cursor) {
        StringBuffer strBuffer = new StringBuffer();
        // column 4: call date, column 5: call type
        String date = DateUtil.formatDate(
                cursor.getLong(4),
                "yyyy-MM-dd HH:mm:ss");
        int callType = cursor
                .getInt(5);
        // Call types other than incoming, outgoing or missed leave desc empty, so the result is
        // only the bracketed time followed by a space.
        String desc = "";
        switch (callType) {
            case Calls.INCOMING_TYPE:
                desc = context.getString(R.string.call_incoming);
                break;
            case Calls.OUTGOING_TYPE:
                desc = context.getString(R.string.call_outgoing);
                break;
            case Calls.MISSED_TYPE:
                desc = context.getString(R.string.call_missed);
                break;
        }
        // Builds text shaped like "[yyyy-MM-dd HH:mm:ss] " followed by the direction label.
        strBuffer.append("[").append(date).append("]").append(" ").append(desc);
        return strBuffer.toString();
    }
}
