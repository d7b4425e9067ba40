/*
 * Wraps the system call log content provider to read, insert and delete call records. Every read
 * method queries CallLog.Calls with the same six-column projection and turns each row into a
 * CallLogInfo through cursorToCallLogInfo. Each read closes its cursor and reports a failure as
 * null instead of throwing. Insert and delete go straight to the ContentResolver taken at
 * construction. Insert builds its column values with callLogInfoToContentValues, which mirrors the
 * row mapping except for the ID.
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
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;

/**
 * 通话记录Provider封装。
 * 
 * 提供通话记录的查询、插入、删除等操作。
 */
public class CallLogProvider {

    /**
     * Used only in the constructor to get the resolver; every query, insert and delete goes
     * through resolver.
     */
    private Context context;
    private ContentResolver resolver;

    /**
     * AppEnv must already hold a context when this runs, because getContentResolver is called on
     * it at once.
     */
    public CallLogProvider() {
        this.context = AppEnv.getContext();
        this.resolver = context.getContentResolver();
    }

    /**
     * 查询所有通话记录。
     * 
     * @return 通话记录列表，失败返回null
     */
    public ArrayList<CallLogInfo> getAllCallLogs() {
        // Change type 0 is stamped on every record; a caller that needs another marker calls
        // getCallLogsByChangeType directly.
        return getCallLogsByChangeType(0);
    }

    /**
     * 查询所有通话记录，并为每条记录设置变更类型。
     * 
     * @param changeType 写入每条记录的变更类型
     * @return 通话记录列表，失败返回null
     */
    public ArrayList<CallLogInfo> getCallLogsByChangeType(int changeType) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.DATE,
                    CallLog.Calls.CACHED_NAME
            };

            // DATE DESC puts the newest call first, so index 0 of the list is the most recent
            // call.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");

            // A null cursor falls through to return null, so callers must tell null (query failed)
            // apart from an empty list (no calls).
            if (cursor != null) {
                ArrayList<CallLogInfo> callLogInfos = new ArrayList<CallLogInfo>();
                while (cursor.moveToNext()) {
                    CallLogInfo callLogInfo = cursorToCallLogInfo(cursor);
                    callLogInfo.changeType = changeType;
                    callLogInfos.add(callLogInfo);
                }
                return callLogInfos;
            }
        } catch (Exception e) {
            // Any exception, such as a missing column from getColumnIndexOrThrow or a
            // SecurityException from the resolver, is printed and makes the whole result null;
            // rows already read are dropped.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal return and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据ID查询通话记录。
     * 
     * @param callLogId 通话记录ID
     * @return 通话记录信息，未找到返回null
     */
    public CallLogInfo getCallLogById(long callLogId) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.DATE,
                    CallLog.Calls.CACHED_NAME
            };

            // The ID is passed as a bound argument, and moveToFirst returns only the first
            // matching row.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection,
                    CallLog.Calls._ID + "=?", new String[]{String.valueOf(callLogId)}, CallLog.Calls.DATE + " DESC");

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursorToCallLogInfo(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据号码查询通话记录。
     * 
     * @param phoneNumber 电话号码
     * @return 通话记录列表，失败返回null
     */
    public ArrayList<CallLogInfo> getCallLogsByNumber(String phoneNumber) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.DATE,
                    CallLog.Calls.CACHED_NAME
            };

            // Matching is exact string equality on NUMBER, so the same number stored with other
            // formatting does not match; no sort order is given, so rows come in the provider's
            // default order.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection,
                    CallLog.Calls.NUMBER + "=?", new String[]{phoneNumber}, null);

            if (cursor != null) {
                ArrayList<CallLogInfo> callLogInfos = new ArrayList<CallLogInfo>();
                while (cursor.moveToNext()) {
                    CallLogInfo callLogInfo = cursorToCallLogInfo(cursor);
                    if (callLogInfo != null) {
                        callLogInfos.add(callLogInfo);
                    }
                }
                return callLogInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据时间获取通话记录（大于指定时间）。
     * 
     * @param time 时间戳
     * @return 通话记录列表，失败返回null
     */
    public ArrayList<CallLogInfo> getCallLogsAfter(long time) {
        Cursor cursor = null;
        try {
            String[] projection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.DATE,
                    CallLog.Calls.CACHED_NAME
            };

            // DATE is compared strictly greater than time, so with time 1000 a call dated 1000 is
            // left out and one dated 1001 is included.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection,
                    CallLog.Calls.DATE + ">?", new String[]{String.valueOf(time)}, null);

            if (cursor != null) {
                ArrayList<CallLogInfo> callLogInfos = new ArrayList<CallLogInfo>();
                while (cursor.moveToNext()) {
                    CallLogInfo callLogInfo = cursorToCallLogInfo(cursor);
                    if (callLogInfo != null) {
                        callLogInfos.add(callLogInfo);
                    }
                }
                return callLogInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 将Cursor转换为CallLogInfo对象。
     * 
     * @param cursor 包含通话记录数据的Cursor
     * @return CallLogInfo对象
     */
    private CallLogInfo cursorToCallLogInfo(Cursor cursor) {
        // Columns are found by name, so any projection order works, but a projection without one
        // of these six columns throws. changeType is not set here; only getCallLogsByChangeType
        // assigns it.
        CallLogInfo callLogInfo = new CallLogInfo();
        callLogInfo.calllogId = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));
        callLogInfo.mCallNumber = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
        callLogInfo.mCallName = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
        callLogInfo.mCallType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
        callLogInfo.mDuration = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
        callLogInfo.mCallDate = cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
        return callLogInfo;
    }

    /**
     * 插入通话记录。
     * 
     * @param callLogInfo 通话记录信息
     * @return 插入的记录ID，失败返回-1
     */
    public long insertCallLog(CallLogInfo callLogInfo) {
        // Unlike the queries, this catches nothing, so an exception from the resolver reaches the
        // caller; only a null URI maps to -1. The new ID is parsed from the returned URI.
        ContentValues values = callLogInfoToContentValues(callLogInfo);
        Uri uri = resolver.insert(CallLog.Calls.CONTENT_URI, values);
        return uri != null ? ContentUris.parseId(uri) : -1;
    }

    /**
     * 将CallLogInfo对象转换为ContentValues。
     * 
     * @param callLogInfo 通话记录信息
     * @return ContentValues对象
     */
    private ContentValues callLogInfoToContentValues(CallLogInfo callLogInfo) {
        // calllogId is not written, so the provider assigns a new ID and inserting a record read
        // from the log adds a second row rather than updating the first.
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, callLogInfo.mCallNumber);
        values.put(CallLog.Calls.TYPE, callLogInfo.mCallType);
        values.put(CallLog.Calls.DURATION, callLogInfo.mDuration);
        values.put(CallLog.Calls.DATE, callLogInfo.mCallDate);
        values.put(CallLog.Calls.CACHED_NAME, callLogInfo.mCallName);
        return values;
    }

    /**
     * 删除指定ID的通话记录。
     * 
     * @param callLogId 通话记录ID
     * @return 删除的记录数
     */
    public int deleteCallLog(long callLogId) {
        // Returns 0 when no row has that ID; exceptions are not caught here.
        Uri uri = CallLog.Calls.CONTENT_URI;
        String selection = CallLog.Calls._ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(callLogId)};
        return resolver.delete(uri, selection, selectionArgs);
    }
}
