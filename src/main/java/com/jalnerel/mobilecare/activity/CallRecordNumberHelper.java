/*
 * Supplies the two text lines for a call-log row in the number import list: first the cached name,
 * or else the number, or else a placeholder; below it, the call time with its direction.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.PhoneNumberValidator;

public class CallRecordNumberHelper extends ImportNumberCursorAdapter {
    public CallRecordNumberHelper(ImportNumberBase activity, Context context, Cursor cs) {
        super(activity, context, cs);
    }

    @Override
    protected String getPrimaryText(Context context, Cursor cs) {
        // Column 2 holds the name and column 1 the number. The validator check runs only when the
        // name was empty, so a number or "-" that fails it is shown as the localized
        // unknown-number text.
        String name = cs.getString(2);
        if(TextUtils.isEmpty(name)){
            name = cs.getString(1);
            if(TextUtils.isEmpty(name)){
                name = "-";
            }
            if(!PhoneNumberValidator.isValid(name)){
                name = getLocalizedString("unknown_number_str");
            }
        }

        return name;
    }

    @Override
    protected String getSecondaryText(Context context, Cursor cs) {
        StringBuffer sb = new StringBuffer();
        // Column 4 is read as epoch milliseconds and column 5 as the call type.
        String date = DateUtils.formatMillis(cs.getLong(4), "yyyy-MM-dd HH:mm:ss");
        String type = "";
        switch(cs.getInt(5)){
            case CallLog.Calls.INCOMING_TYPE:
                type = getLocalizedString("call_incoming");
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                type = getLocalizedString("call_outgoing");
                break;
            case CallLog.Calls.MISSED_TYPE:
                type = getLocalizedString("call_missed");
                break;
            // Types other than incoming, outgoing and missed leave the label empty, so the text is
            // "[yyyy-MM-dd HH:mm:ss] " with only a trailing space after the bracket.
            default:

        }

        sb.append("[").append(date).append("]").append(" ").append(type);

        return sb.toString();
    }

    private String getLocalizedString(String key) {
        return StringResources.getString(key);
    }
}
