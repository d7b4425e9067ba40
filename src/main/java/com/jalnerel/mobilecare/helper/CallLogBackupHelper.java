/*
 * Supplies the call-log parts of the generic backup helper. Ids and their stored values for
 * records already backed up come from CallLogDao, while the ids and records now on hand come from
 * CallLogUtils. Each record is hashed with BackupUtils.getObjectFnv1 and written out by
 * CallLogJSONUtils.createOne as one JSON object.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.BackupUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class CallLogBackupHelper extends BaseBackupHelper<CallLogInfo> {
    private CallLogDao mCallLogDao;
    private CallLogJSONUtils mCallLogJSONUtils = new CallLogJSONUtils();
    private CallLogUtils mCallLogUtils = new CallLogUtils();

    public CallLogBackupHelper(Context ctx) {
        super(ctx);
        mCallLogDao = new CallLogDao(ctx);
    }

    @Override
    protected LongSparseArray<Integer> getBackupedObjectIdAndFnv1() {
        // Keyed by calllogId, with mIntDef1 as the value. A repeated id keeps the value of the
        // last record read. When the list is empty, an empty array is returned, never null.
        LongSparseArray<Integer> ids = new LongSparseArray<Integer>();
        List<CallLogInfo> list = mCallLogDao.queryCallsLog();
        if (!BackupUtils.isEmpty(list)) {
            for (CallLogInfo info : list) {
                ids.put(info.calllogId, info.mIntDef1);
            }
        }

        return ids;
    }

    @Override
    protected ArrayList<Long> getBackupContentIds() {
        ArrayList<Long> ids = new ArrayList<Long>();
        // The ids keep the order returned by queryAllCallLog. When the list is empty, an empty
        // list is returned.
        ArrayList<CallLogInfo> list = mCallLogUtils.queryAllCallLog(0);
        if (!BackupUtils.isEmpty(list)) {
            for (CallLogInfo info : list) {
                ids.add(info.calllogId);
            }
        }

        return ids;
    }

    @Override
    protected int getObjectFnv1(CallLogInfo obj) {
        return BackupUtils.getObjectFnv1(obj);
    }

    @Override
    protected CallLogInfo getObjectById(long id) {
        return mCallLogUtils.queryCallLogById(id);
    }

    @Override
    protected boolean checkDataValid(CallLogInfo obj) {
        // No record is rejected; every call-log entry counts as valid.
        return true;
    }

    /**
     * Returns null when building the JSON throws or isNonEmptyJson rejects the result.
     */
    @Override
    protected String toJson(CallLogInfo obj) {
        try {
            String json = mCallLogJSONUtils.createOne(obj);
            if (isNonEmptyJson(json)) {
                return json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            BackupUtils.backupLog("CallLogBackup: create json failed.");
        }

        return null;
    }
}
