/*
 * Supplies the call-log pieces that BaseBackupOldContentHandleHelper needs to back up to the old
 * format. Local call logs are mapped from fingerprint to call-log id, and old JSON content is
 * parsed into CallLogInfo lists. Progress updates are ignored.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.util.SparseArray;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.BackupUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class OldCalllogsBackupContentHandleHelper extends BaseBackupOldContentHandleHelper<CallLogInfo> {

    private CallLogUtils mCallLogUtils = new CallLogUtils();

    private CallLogJSONUtils mCallLogJSONUtils = new CallLogJSONUtils();

    public OldCalllogsBackupContentHandleHelper(Context context) {
        super(context);
    }

    /**
     * Entries that share a fingerprint collapse to the last id read, and an empty call log gives
     * an empty array.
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

    @Override
    protected int getObjectFnv1(CallLogInfo object) {
        return BackupUtils.getObjectFnv1(object);
    }

    @Override
    public void updateProgress(int max, int now) {

    }

    /**
     * On a JSONException only the message is logged, and the result is null.
     */
    @Override
    protected ArrayList<CallLogInfo> parserJson(String content) {
        ArrayList<CallLogInfo> callLogInfos = null;
        try {
            callLogInfos = mCallLogJSONUtils.parserJson(content);
        } catch (JSONException e) {
            e.printStackTrace();
            BackupUtils.backupLog("OldCalllogsBackup: parse json failed," + e.getMessage());
        }
        return callLogInfos;
    }

}
