/*
 * Adapts call-log restore to BaseNewDataRestoreHelper. Local call logs are indexed by their FNV-1
 * hash, backed-up JSON entries are parsed into CallLogInfo, written into the device call log, and
 * then recorded in CallLogDao with the hash stored on the object.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class NewCallLogRestoreHelper extends BaseNewDataRestoreHelper<CallLogInfo> {

    public NewCallLogRestoreHelper(Context context) {
        super(context);

        mCallLogDao = new CallLogDao(context);
        mCallLogUtils = new CallLogUtils();
        mCallLogJSONUtils = new CallLogJSONUtils();
    }

    private CallLogDao mCallLogDao;

    private CallLogUtils mCallLogUtils;

    private CallLogJSONUtils mCallLogJSONUtils;

    @Override
    protected SparseArray<CallLogInfo> getLocalObjectAndFnv1() {
        SparseArray<CallLogInfo> list = new SparseArray<>();
        ArrayList<CallLogInfo> allCallLog = mCallLogUtils.queryAllCallLog();
        if (!BackupUtils.isEmpty(allCallLog)) {
            for (CallLogInfo callLogInfo : allCallLog) {
                // Keyed by hash, so two call logs with the same hash keep only the later one.
                list.put(getObjectFnv1(callLogInfo), callLogInfo);
            }
        }
        return list;
    }

    @Override
    protected CallLogInfo parseJson(String jsonStr) {
        CallLogInfo callLogInfo = null;
        // Returns null for empty input or a JSON parse error; the error is also written to the
        // backup log.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                callLogInfo = mCallLogJSONUtils.parserOne(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                BackupUtils.backupLog("Restore callLog failed: " + Logger.throwable2String(e));
            }
        }
        return callLogInfo;
    }

    @Override
    protected int getObjectFnv1(CallLogInfo obj) {
        return BackupUtils.getObjectFnv1(obj);
    }

    @Override
    protected CallLogInfo add2Local(CallLogInfo obj) {
        if (obj == null) {
            return null;
        }
        long calllogId = mCallLogUtils.restoreCallLog(obj);
        // A negative id means the call log could not be written; the caller gets null instead of
        // the object.
        if (calllogId < 0) {
            return null;
        }
        // Stores the new call-log id on the object before it is passed on.
        obj.calllogId = calllogId;
        return obj;
    }

    @Override
    protected boolean add2Db(CallLogInfo obj, int fnv1) {
        if (obj == null) {
            return false;
        }
        // The hash is placed in mIntDef1 so the stored row carries it.
        obj.mIntDef1 = fnv1;
        return mCallLogDao.insertCallLog(obj);
    }

    @Override
    public void updateProgress(int current, int total) {

    }
}
