/*
 * Reads, inserts and deletes text messages through the ContentResolver of the application context,
 * captured when the object is built. Every query goes through queryMessages, which passes the
 * cursor to cursorToList. That keeps only inbox and sent messages read by readMessage and fills a
 * missing sender name from contacts or the address. Failures are printed and become null lists or
 * -1 results rather than exceptions.
 */
package com.jalnerel.mobilecare.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Sms;
import android.text.TextUtils;

import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.sms.SmsContract;
import com.jalnerel.mobilecare.sms.SmsConversationsContract;

import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class SmsRepository {

    /**
     * Both fields are captured at construction, so AppEnv must already hold a context when an
     * instance is created.
     */
    private Context context = AppEnv.getContext();
    private ContentResolver resolver = context.getContentResolver();

    public ArrayList<ShortMessageInfo> getAllMessages() {
        return queryMessages(null, null, Sms.DEFAULT_SORT_ORDER);
    }

    public ShortMessageInfo getMessageById(long smsId) {
        String selection = Sms._ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(smsId)};

        // Returns null when the ID is absent, when the query fails, or when the message is neither
        // inbox nor sent, because such rows are dropped.
        ArrayList<ShortMessageInfo> list = queryMessages(selection, selectionArgs, null);
        if (list == null || list.isEmpty()) {
            return null;
        }

        return list.get(0);
    }

    public ArrayList<ShortMessageInfo> getMessagesByAddress(String address) {
        // address must be non-null; spaces and hyphens are stripped before matching, so "555-1234"
        // becomes "5551234".
        if (address.contains(" ")) {
            address = address.replaceAll(" ", "");
        }
        if (address.contains("-")) {
            address = address.replaceAll("-", "");
        }
        String selection = Sms.ADDRESS + " LIKE ?";
        String[] selectionArgs;
        // Seven characters or fewer use an exact match, so "5551234" queries address = "5551234",
        // while "+1 555-123-4567" becomes "+15551234567" and queries LIKE "%+15551234567".
        if (address.length() > 7) {
            // Long numbers are matched by suffix so country prefixes are ignored
            selectionArgs = new String[]{"%" + address};
            return queryMessages(selection, selectionArgs, null);
        } else {
            selection = Sms.ADDRESS + "=?";
        }
        selectionArgs = new String[]{address};
        return queryMessages(selection, selectionArgs, null);
    }

    public ArrayList<ShortMessageInfo> getMessagesSince(long date) {
        // Matches messages strictly later than date, in the same units as the stored DATE column.
        String selection = Sms.DATE + ">?";
        String[] selectionArgs = new String[]{String.valueOf(date)};
        return queryMessages(selection, selectionArgs, null);
    }

    private ArrayList<ShortMessageInfo> queryMessages(String selection,
                                                      String[] selectionArgs, String sortOrder) {
        ArrayList<ShortMessageInfo> messagelist = null;
        try {
            Cursor cursor = resolver.query(SmsContract.CONTENT_URI, null,
                    selection, selectionArgs, sortOrder);
            // A null cursor gives a null list, while a query with no matching rows gives an empty
            // one.
            messagelist = cursorToList(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messagelist;
    }

    private ArrayList<ShortMessageInfo> cursorToList(Cursor cursor) {
        if (cursor != null) {
            ArrayList<ShortMessageInfo> list = new ArrayList<ShortMessageInfo>();

            try {
                // Any exception while reading, including a missing column from
                // getColumnIndexOrThrow, throws away the rows gathered so far and returns null;
                // the cursor is closed in every case.
                while (cursor.moveToNext()) {
                    ShortMessageInfo message = readMessage(cursor);
                    if (message == null) {
                        continue;
                    }

                    if (message.person == null || message.person.length() == 0) {
                        // When no contact name is found, the address is stored as person, and
                        // toContentValues undoes this on insert.
                        message.person = MediaUtils.getContactName(message.address);
                        if (message.person == null || message.person.length() == 0) {
                            message.person = message.address;
                        }
                    }

                    list.add(message);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return null;
    }

    private ShortMessageInfo readMessage(Cursor cursor) {
        ShortMessageInfo message = new ShortMessageInfo();
        // The type is read first so that drafts, outbox and other types are dropped before the
        // remaining columns are read.
        message.type = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.TYPE));

        if (message.type != Sms.MESSAGE_TYPE_INBOX
                && message.type != Sms.MESSAGE_TYPE_SENT) {
            return null;
        }

        message.smsId = cursor.getLong(cursor.getColumnIndexOrThrow(Sms._ID));
        message.thread_id = cursor.getInt(cursor
                .getColumnIndexOrThrow(Sms.THREAD_ID));
        message.address = cursor.getString(cursor
                .getColumnIndexOrThrow(Sms.ADDRESS));
        message.date = cursor
                .getLong(cursor.getColumnIndexOrThrow(Sms.DATE));
        message.read = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.READ));
        message.seen = cursor.getInt(cursor.getColumnIndexOrThrow(Sms.SEEN));
        message.status = cursor.getInt(cursor
                .getColumnIndexOrThrow(Sms.STATUS));
        message.subject = cursor.getString(cursor
                .getColumnIndexOrThrow(Sms.SUBJECT));
        message.body = cursor
                .getString(cursor.getColumnIndexOrThrow(Sms.BODY));
        message.person = cursor.getString(cursor
                .getColumnIndexOrThrow(Sms.PERSON));
        message.protocol = cursor.getInt(cursor
                .getColumnIndexOrThrow(Sms.PROTOCOL));
        message.service_center = cursor.getString(cursor
                .getColumnIndexOrThrow(Sms.SERVICE_CENTER));
        message.locked = cursor.getInt(cursor
                .getColumnIndexOrThrow(Sms.LOCKED));
        message.errorCode = cursor.getInt(cursor
                .getColumnIndexOrThrow(Sms.ERROR_CODE));
        message.reply_path_present = cursor.getString(cursor
                .getColumnIndexOrThrow(Sms.REPLY_PATH_PRESENT));

        return message;
    }

    public int deleteById(long id) {
        int deleted = -1;

        String selectionClause = Sms._ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        try {
            // Returns the provider's count of deleted rows, or -1 if the call threw.
            deleted = resolver.delete(SmsContract.CONTENT_URI, selectionClause, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deleted;
    }

    public void deleteAll() {
        try {
            // Errors are printed and swallowed, and no count is returned, so callers cannot tell
            // whether anything was deleted.
            resolver.delete(
                    Uri.withAppendedPath(SmsConversationsContract.CONVERSATIONS_URI, "-1"),
                    null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long insert(ShortMessageInfo smsInfo) {
        long rowId = -1;

        if (smsInfo != null) {
            ContentValues values = toContentValues(smsInfo);

            try {
                // The row ID comes from the last path segment of the returned URI; a null
                // argument, a null URI or an exception leaves -1.
                Uri uri = resolver.insert(SmsContract.CONTENT_URI, values);
                if (uri != null) {
                    rowId = ContentUris.parseId(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rowId;
    }

    private ContentValues toContentValues(ShortMessageInfo message) {
        ContentValues values = new ContentValues();
        // Only address, date, type, read, body, person and service center are written; fields such
        // as thread ID, status and subject are left to the provider.
        values.put(Sms.ADDRESS, message.address);
        values.put(Sms.DATE, message.date);
        values.put(Sms.TYPE, message.type);
        values.put(Sms.READ, message.read);
        values.put(Sms.BODY, message.body);

        // TextUtils.equals treats two nulls as equal, so person is also left out when both are
        // null.
        if (!TextUtils.equals(message.person, message.address)) {
            values.put(Sms.PERSON, message.person);
        }

        values.put(Sms.SERVICE_CENTER, message.service_center);
        return values;
    }

    /** After messages were inserted: has the system refresh its conversations (PrivacySMSUtils.update). */
    public void release() {
        new PrivacySMSUtils().update();
    }
}
