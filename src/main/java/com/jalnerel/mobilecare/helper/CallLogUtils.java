/*
 * Reads, inserts and deletes rows of the system call log through a ContentResolver taken from the
 * application context, and turns each row into a CallLogInfo with the shared parseRow step. The
 * query methods project the same six columns. They report a failed query or any exception as null
 * (the count reports 0), and they return an empty list when nothing matches. restoreCallLog first
 * looks through getRecordId for a row with the same number, date and type, and inserts only when
 * none is found. addNewCallLog always inserts. Both build their values with createContentValues.
 */
package com.jalnerel.mobilecare.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;

public class CallLogUtils {

    private Context context;
    private ContentResolver cr;

    /**
     * The application context must already be available from ApplicationUtil here, because the
     * resolver is fetched once and reused by every method.
     */
    public CallLogUtils() {
        this.context = ApplicationUtil.getAppContext();
        this.cr = context.getContentResolver();
    }

    /**
     * Only _ID is projected, since just the row count is needed; a null cursor or any exception,
     * such as a missing call-log permission, yields 0.
     */
    public int getCallLogCount(){
        Cursor cursor = null;
        final String[] columns = { CallLog.Calls._ID };
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    public ArrayList<CallLogInfo> queryAllCallLog() {
        // Stamps 0 as the change type on each returned entry.
        return queryAllCallLog(0);
    }

    /**
     * Rows come back in the provider's default sort order, and every entry gets initChangeType in
     * changeType, which parseRow leaves unset.
     */
    public ArrayList<CallLogInfo> queryAllCallLog(int initChangeType) {
        Cursor cursor = null;
        ArrayList<CallLogInfo> lstCalllogInfo = null;
        final String[] columns = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME };
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            // A null cursor gives null here, unlike the empty list returned when the log simply
            // has no rows.
            if (cursor == null) {
                return null;
            }
            lstCalllogInfo = new ArrayList<CallLogInfo>();
            while (cursor.moveToNext() != false) {
                CallLogInfo callLogInfo = parseRow(cursor);
                callLogInfo.changeType = initChangeType;
                lstCalllogInfo.add(callLogInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return lstCalllogInfo;

    }

    public CallLogInfo queryCallLogById(long calllogId) {
        Cursor cursor = null;
        final String[] columns = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME };
        // The id is bound as a selection argument, so at most the row with that _id matches; no
        // match returns null, the same as a failure.
        String selection = "_id=?";
        String[] selectionArgs = { String.valueOf(calllogId) };
        String sortOrder = CallLog.Calls.DEFAULT_SORT_ORDER;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, selection,
                    selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }
            // The cursor must be moved onto the row before reading; false means no row has this
            // id.
            if (cursor.moveToFirst() == false) {
                return null;
            }
            return parseRow(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    public ArrayList<CallLogInfo> queryCallLogByNumber(String number) {
        Cursor cursor = null;
        // The list exists before the query, so a query matching nothing returns it empty, while a
        // null cursor or an exception returns null.
        ArrayList<CallLogInfo> lstCallLogInfo = new ArrayList<CallLogInfo>();
        final String[] columns = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME };
        // Compares the stored number as exact text, so the same number written in another format
        // does not match.
        String selection = "number=?";
        String[] selectionArgs = { number };
        String sortOrder = null;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, selection,
                    selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext() != false) {
                CallLogInfo callLogInfo = parseRow(cursor);
                if (callLogInfo != null) {
                    lstCallLogInfo.add(callLogInfo);
                }
            }
            return lstCallLogInfo;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public ArrayList<CallLogInfo> queryCallLogByDate(long date) {
        Cursor cursor = null;
        ArrayList<CallLogInfo> lstCalllogInfo = null;
        final String[] columns = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION,
                CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME };
        // The comparison is strict: with date 1000, a row dated 1000 is left out and one dated
        // 1001 is returned. The call log's date column holds epoch milliseconds.
        String selection = "date>?";
        String[] selectionArgs = { String.valueOf(date) };
        String sortOrder = null;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI, columns, selection,
                    selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            }
            lstCalllogInfo = new ArrayList<CallLogInfo>();
            while (cursor.moveToNext() != false) {
                CallLogInfo callLogInfo = parseRow(cursor);
                if (callLogInfo != null) {
                    lstCalllogInfo.add(callLogInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lstCalllogInfo;
    }

    /**
     * Reads the six columns by name with getColumnIndexOrThrow, so a cursor lacking any of them
     * throws, and each caller catches that and returns null.
     */
    private CallLogInfo parseRow(Cursor cursor) throws Exception {
        CallLogInfo callLogInfo = new CallLogInfo();
        callLogInfo.calllogId = cursor.getLong(cursor
                .getColumnIndexOrThrow(CallLog.Calls._ID));
        callLogInfo.mCallNumber = cursor.getString(cursor
                .getColumnIndexOrThrow(CallLog.Calls.NUMBER));
        callLogInfo.mCallName = cursor.getString(cursor
                .getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
        callLogInfo.mCallType = cursor.getInt(cursor
                .getColumnIndexOrThrow(CallLog.Calls.TYPE));
        callLogInfo.mDuration = cursor.getLong(cursor
                .getColumnIndexOrThrow(CallLog.Calls.DURATION));
        callLogInfo.mCallDate = cursor.getLong(cursor
                .getColumnIndexOrThrow(CallLog.Calls.DATE));
        return callLogInfo;

    }

    // restore callloginfo to mobile record
    public long restoreCallLog(CallLogInfo calllogInfo) {
        // The duplicate check covers only number, date and type, so an entry whose duration or
        // cached name differs from the device row still counts as present, and that row's id is
        // returned.
        ContentValues v = createContentValues(calllogInfo);
        // checkout record exist
        Long recordId = getRecordId(v);
        // exisrt record
        if (recordId != -1)
            return recordId;
        // null record do the insert operation
        Uri uri = cr.insert(CallLog.Calls.CONTENT_URI, v);
        // A null Uri means the provider did not insert the row; -1 is also getRecordId's "not
        // found" value. Exceptions from insert itself are not caught and reach the caller.
        if (uri == null) {
            return -1;
        }
        // parseId reads the new row id from the last path segment of the returned Uri.
        return ContentUris.parseId(uri);
    }

    // insert a call log without checking for an existing record
    public long addNewCallLog(CallLogInfo calllogInfo) {
        // Unlike restoreCallLog, calling this twice with the same entry creates two rows.
        ContentValues v = createContentValues(calllogInfo);
        Uri uri = cr.insert(CallLog.Calls.CONTENT_URI, v);
        if (uri == null) {
            return -1;
        }
        return ContentUris.parseId(uri);
    }

    /**
     * Binds the number, date and type held in the ContentValues as strings and returns the first
     * matching _id. No match or any exception gives -1, which makes restoreCallLog go on to
     * insert.
     */
    protected Long getRecordId(ContentValues v) {
        Cursor cur = null;
        try {
            cur = cr.query(CallLog.Calls.CONTENT_URI, new String[] { "_id" },
                    "number = ? AND date = ? AND type = ?",
                    new String[] { v.getAsString("number"),
                            v.getAsString("date"), v.getAsString("type") },
                    null);
            if (cur != null && cur.moveToNext()) {
                return cur.getLong(0);
            }
            return -1L;
        } catch (Exception ex) {
            return -1L;
        } finally {
            if (cur != null)
                cur.close();
        }
    }

    @SuppressWarnings("deprecation")
    private ContentValues createContentValues(CallLogInfo calllogInfo) {
        // No _ID is put, so the provider assigns a fresh id on insert.
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, calllogInfo.mCallNumber);
        v.put(CallLog.Calls.TYPE, calllogInfo.mCallType);
        v.put(CallLog.Calls.DURATION, calllogInfo.mDuration);
        v.put(CallLog.Calls.DATE, calllogInfo.mCallDate);
        v.put(CallLog.Calls.CACHED_NAME, calllogInfo.mCallName);
        return v;

    }

    /**
     * Returns the number of rows deleted, 0 when no row has that id; unlike the queries, provider
     * exceptions are not caught here.
     */
    public int deleteCallLog(long calllog_id) {
        return cr.delete(CallLog.Calls.CONTENT_URI, "_id=?",
                new String[] { String.valueOf(calllog_id) });
    }

}
