/*
 * Adapts call logs to the cloud matching flow of BaseCloudMatchHelper. It supplies how to clear
 * the local call log table, how to load the device's call logs keyed by their fnv1 value, how to
 * parse one call log from JSON, and how to store a parsed item with its fnv1. CallLogDao holds the
 * stored rows, while CallLogUtils and CallLogJSONUtils do the reading.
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

public class CloudCallLogMatchHelper extends BaseCloudMatchHelper<CallLogInfo> {
    
    private CallLogDao mCallLogDao;
    private CallLogJSONUtils mCallLogJSONUtils;
    private CallLogUtils mCallLogUtils;


    public CloudCallLogMatchHelper(Context context) {
        super(context);
        mCallLogDao = new CallLogDao(context);
        mCallLogJSONUtils = new CallLogJSONUtils();
        mCallLogUtils = new CallLogUtils();
    }


    @Override
    protected boolean initDB() {
        // Clears every stored call log record; the result is whatever deleteAll reports.
        return mCallLogDao.deleteAll();
    }

    @Override
    protected SparseArray<CallLogInfo> getLocalObjectAndFnv1() {
        SparseArray<CallLogInfo> list = new SparseArray<CallLogInfo>();
        ArrayList<CallLogInfo> infos = mCallLogUtils.queryAllCallLog();
        if (!BackupUtils.isEmpty(infos)) {
            for (CallLogInfo info : infos) {
                // Keyed by fnv1, so when two call logs share a value, only the later one stays in
                // the array.
                list.put(getObjectFnv1(info), info);
            }
        }
        return list;
    }

    @Override
    protected CallLogInfo parseJson(String jsonStr) {
        CallLogInfo info = null;
        // Null or empty input, or JSON that fails to parse, yields null; parse errors are logged.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                info = mCallLogJSONUtils.parserOne(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                BackupUtils.backupLog("CloudCallLogMatch: parse json failed," + Logger.throwable2String(e));
            }
        }
        return info;
    }

    @Override
    protected int getObjectFnv1(CallLogInfo obj) {
        return BackupUtils.getObjectFnv1(obj);
    }

    @Override
    protected boolean insertItem(CallLogInfo obj, int fnv1) {
        if (obj == null) {
            return false;
        }
        // Stores the fnv1 in mIntDef1 so the inserted row carries it.
        obj.mIntDef1 = fnv1;
        return mCallLogDao.insertCallLog(obj);
    }

    @Override
    public void updateProgress(int progress, int max) {
    }

}
