/*
 * Restores call-log entries from an old-format JSON backup by filling in the hooks of
 * BaseRestoreOldContentHandleHelper. getLocalFnv1 fingerprints the call logs already on the
 * device. parserJson and toJson convert between JSON and CallLogInfo. add2Local writes one entry
 * to the system call log, and add2Db re-reads it by the returned id and stores it with its
 * fingerprint through CallLogDao. onBackuped collects id-to-fingerprint pairs in a map that
 * callers read through getBackupedId.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.util.SparseArray;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class OldCallLogRestoreHelper extends BaseRestoreOldContentHandleHelper<CallLogInfo> {

    private CallLogDao  mCallLogDao;

    private CallLogUtils mCallLogUtils;

    private CallLogJSONUtils mCallLogJSONUtils;

    /** key:callId, value:fingerPrint */
    private HashMap<Long, Integer> mBackupedId;

    public OldCallLogRestoreHelper(Context context) {
        super(context);
        mCallLogDao = new CallLogDao(context);
        mCallLogUtils = new CallLogUtils();
        mCallLogJSONUtils = new CallLogJSONUtils();
        mBackupedId = new HashMap<>();
    }

    /**
     * Returns the live map that onBackuped fills, so later restores still change what a caller
     * holds.
     */
    public HashMap<Long, Integer> getBackupedId() {
        return mBackupedId;
    }

    /**
     * Keys are fingerprints and values are call-log ids. If two local entries share a fingerprint,
     * the later put overwrites the earlier one, so only the last id is kept. A null or empty query
     * result gives an empty array.
     */
    @Override
    protected SparseArray<Long> getLocalFnv1() {
        SparseArray<Long> list = new SparseArray<Long>();
        ArrayList<CallLogInfo> callLogs = mCallLogUtils.queryAllCallLog();
        if (!BackupUtils.isEmpty(callLogs)) {
            for (CallLogInfo callLog : callLogs) {
                list.put(getObjectFnv1(callLog), callLog.calllogId);
            }
        }
        return list;
    }

    /**
     * A JSONException is logged and swallowed, so callers get null rather than an exception.
     */
    @Override
    protected ArrayList<CallLogInfo> parserJson(String content) {
        ArrayList<CallLogInfo> callLogInfos = null;
        try {
            callLogInfos = mCallLogJSONUtils.parserJson(content);
        } catch (JSONException e) {
            e.printStackTrace();
            BackupUtils.backupLog("OldCallLogRestore: parser Json failed," + Logger.throwable2String(e));
        }
        return callLogInfos;
    }

    @Override
    protected int getObjectFnv1(CallLogInfo object) {
        return BackupUtils.getObjectFnv1(object);
    }

    /**
     * Gives the JSON only when isNonEmptyJson accepts it. A rejected result or a JSONException both
     * give null.
     */
    @Override
    protected String toJson(CallLogInfo object) {
        try {
            String json = mCallLogJSONUtils.createOne(object);
            if (isNonEmptyJson(json)) return json;
        } catch (JSONException e) {
            e.printStackTrace();
            BackupUtils.backupLog("OldCallLogRestore: create json failed," + Logger.throwable2String(e));
        }
        return null;
    }

    /**
     * Returns -1 for a null entry without touching the call log. Otherwise it returns whatever id
     * restoreCallLog reports.
     */
    @Override
    protected long add2Local(CallLogInfo object) {
        long callId = -1;
        if (object != null)
            callId = mCallLogUtils.restoreCallLog(object);
        return callId;
    }

    /**
     * The entry is read back from the system by id, so the stored record holds the values as
     * saved, with mIntDef1 overwritten by the fingerprint. If the id is not found, nothing is
     * inserted and the result is false.
     */
    @Override
    protected boolean add2Db(long id, int fnv1) {
        CallLogInfo callLogInfo = mCallLogUtils.queryCallLogById(id);
        boolean result = false;
        if (callLogInfo != null) {
            callLogInfo.mIntDef1 = fnv1;
            result = mCallLogDao.insertCallLog(callLogInfo);
        }
        return result;
    }

    /**
     * Every parsed entry is accepted, null included.
     */
    @Override
    protected boolean checkDataValid(CallLogInfo object) {
        return true;
    }

    @Override
    public void updateProgress(int max, int now) {

    }

    /**
     * A repeated callId replaces its earlier fingerprint. The method always reports success.
     */
    @Override
    protected boolean onBackuped(CallLogInfo rawContact, int pint_value) {
        mBackupedId.put(rawContact.calllogId, pint_value);
        return true;
    }
}
