package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.BackupUtils;

import java.util.List;

/**
 * dao/CallLogDao under the name the backup tabs use (fragment/BackUpFragment, RestoreFragment): the
 * calls the cloud copy holds, each kept with the hash (mIntDef1) that the backup helpers compare.
 */
public class CallLogCloudStore extends CallLogDao {

    public CallLogCloudStore(Context context) {
        super(context);
    }

    public void clear() {
        deleteAll();
    }

    /** Each call replaces the one stored under its id. */
    public void save(List<CallLogInfo> callLogs, int changeType) {
        if (callLogs == null) {
            return;
        }
        for (CallLogInfo callLog : callLogs) {
            callLog.mIntDef1 = BackupUtils.getObjectFnv1(callLog);
            callLog.changeType = changeType;
            insertCallLog(callLog);
        }
    }
}
