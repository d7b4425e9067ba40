/*
 * Compares call logs held in cloud backup data with the device's call log to find the entries that
 * need a new backup. parserData decodes each data chunk and stores an FNV-1 hash for every cloud
 * entry, keyed by its call log id. It then classifies each local entry as unchanged (0), new (1)
 * or modified (2) and writes all of them into a freshly cleared CallLogDao table. New and modified
 * entries that insert successfully are collected for the getters, which are meant to be read after
 * a run.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;

import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CloudCallLogMatch extends RestoreCallLog {
    private int mCloudCallLogCount = 0;
    private List<CallLogInfo> mNeedBackupCallLogs;

    public CloudCallLogMatch(Handler mHandler) {
        super(mHandler);
    }

    /**
     * Called at the start of each parse so that counts and lists from an earlier run do not carry
     * over.
     */
    public void resetInit() {
        mCloudCallLogCount = 0;
        mNeedBackupCallLogs = new ArrayList<CallLogInfo>();
    }

    @Override
    protected boolean isRestore() {
        return MobileCareConfig.getInstance().isBackupCalllog();
    }

    @Override
    protected int parserData(List<byte[]> datas) throws Exception {
        resetInit();
        int index = 0;
        // The progress total is the number of chunks plus the number of local entries. Chunks that
        // parse to no entries do not advance the index.
        int pmax = datas.size();

        CryptoApi.loadLib();
        CallLogDao callLogDao = new CallLogDao(ApplicationUtil.getAppContext());
        callLogDao.deleteAll();
        CallLogUtils getCallLog = new CallLogUtils();
        ArrayList<CallLogInfo> localCallsLog = getCallLog.queryAllCallLog(0);// get all call logs
        // With no local call log the method returns 0 before any cloud data is read, so the cloud
        // count stays 0.
        if (localCallsLog == null || localCallsLog.size() == 0) {
            return 0;
        }
        pmax += localCallsLog.size();
        //cloudCallLogHash
        Hashtable<Long, Integer> cloudCallLogsHash = new Hashtable<Long, Integer>();

        CallLogJSONUtils mCallLogJSONUtils = new CallLogJSONUtils();
        for (byte[] data : datas) {
            if (mCancel) return 0;
            String backupStr = handleData(data);
            ArrayList<CallLogInfo> cloudCallsLog = mCallLogJSONUtils.parserJson(backupStr);
            if (cloudCallsLog == null || cloudCallsLog.size() == 0) {
                continue;
            }
            for (CallLogInfo c : cloudCallsLog) {
                int fnv1 = getObjectFnv1(c);
                cloudCallLogsHash.put(c.calllogId, fnv1);
            }
            cloudCallsLog.clear();

            index++;
            publishProgress(index, pmax);
        }
        //callLog count
        mCloudCallLogCount = cloudCallLogsHash.size();
        datas.clear();
        int count = 0;

        for (CallLogInfo c : localCallsLog) {
            if (mCancel) return 0;
            boolean isok = true;

            index++;
            publishProgress(index, pmax);
            int localFnv1 = getObjectFnv1(c);
            // Matching the hash of any cloud entry counts as unchanged even if the id differs.
            // containsValue scans every stored hash for each local entry.
            if (cloudCallLogsHash.containsValue(localFnv1)) {
                //the same
                c.changeType = 0;
                callLogDao.insertCallLog(c);
                continue;
            }
            // For example, local id 7 with hash 42 against a cloud entry for id 7 with hash 99
            // gives changeType 2; with no cloud entry for id 7 it gives 1.
            Integer fnv1 = cloudCallLogsHash.get(c.calllogId);
            if (fnv1 == null) {
                //new callLog
                c.changeType = 1;
                isok = callLogDao.insertCallLog(c);
            } else {
                if (localFnv1 == fnv1) {
                    // the same
                    c.changeType = 0;
                    callLogDao.insertCallLog(c);
                    continue;
                }
                c.changeType = 2;
                // the modify
                isok = callLogDao.insertCallLog(c);
            }

            // Only new or modified entries whose insert succeeded add to the return count and to
            // the backup list.
            if (isok) {
                count++;
                mNeedBackupCallLogs.add(c);
            }
        }

        localCallsLog.clear();
        return count;
    }

    public int getCloudCallLogCount() {
        return mCloudCallLogCount;
    }

    public List<CallLogInfo> getNeedBackupCallLogs() {
        return mNeedBackupCallLogs;
    }
}
