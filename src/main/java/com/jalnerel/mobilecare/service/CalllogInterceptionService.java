/*
 * Keeps call-log entries for private numbers out of the system call log by supplying the call-log
 * pieces that BasePLInterceptionService needs. It provides the call-log content URI, date-based
 * queries, hash maps of entries to call dates, and the number and timestamp of each entry.
 * Matching entries reach importItems, which copies them to the private store, deletes them from
 * the system log, announces the change and may show a notification. The static instance set in
 * start lets other code queue entries or test numbers without holding a reference.
 */
package com.jalnerel.mobilecare.service;

import android.net.Uri;
import android.provider.CallLog;
import android.util.SparseArray;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.statusbar.PrivacyRecordNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalllogInterceptionService extends
        BasePLInterceptionService<CallLogInfo> {
    private static CalllogInterceptionService mCalllogService;

    /**
     * Does nothing until start has run, since the instance is only recorded there.
     */
    public static void setPLOperateCallLogs(List<CallLogInfo> callLogInfos) {
        if (mCalllogService != null)
            mCalllogService.enqueue(callLogInfos);
    }

    public static boolean isPrivateNumber(String number) {
        // Returns false before start has run, so every number is treated as not private at that
        // point.
        return mCalllogService == null ? false : mCalllogService.matchesBlockedNumber(number);
    }

    @Override
    public void start(MobileCareService service) {
        super.start(service);
        mCalllogService = this;
    }

    @Override
    protected Uri getContentUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @Override
    protected HashMap<Integer, Long> queryHashes(long searchTime) {
        ArrayList<CallLogInfo> infos = queryByDate(searchTime);

        HashMap<Integer, Long> datas = new HashMap<Integer, Long>();
        // Entries with the same computed hash share one key, so only the last entry's date is kept
        // for that hash.
        if (infos != null && !infos.isEmpty())
            for (CallLogInfo e : infos)
                datas.put(computeHash(e), e.mCallDate);
        return datas;
    }

    @Override
    protected ArrayList<CallLogInfo> queryByDate(long searchTime) {
        return new CallLogUtils().queryCallLogByDate(searchTime);
    }

    protected Long getContentId(CallLogInfo data) {
        return data.calllogId;
    }

    @Override
    protected Long getTimestamp(CallLogInfo data) {
        return data.mCallDate;
    }

    @Override
    protected void collectItem(CallLogInfo e, long moveTime,
            SparseArray<Long> checkedHashs) {
        // Only entries newer than moveTime are collected; older or null entries are skipped.
        if (e != null && e.mCallDate > moveTime)
            checkedHashs.put(computeHash(e), e.mCallDate);
    }

    @Override
    protected String getNumber(CallLogInfo data) {
        return data.mCallNumber;
    }

    @Override
    protected void importItems(List<CallLogInfo> newCalllogList, PasswordInfo info) {
        if (newCalllogList != null && !newCalllogList.isEmpty()) {
            PrivacyAddressBookDao dao = PrivacyAddressBookDao.getInstance();
            dao.addCalllogUnreadRecords(newCalllogList, info);
            long[] calllogIds = new long[newCalllogList.size()];
            // The index starts at -1 and is incremented before each store, so the ids fill slots 0
            // to size-1 in list order.
            int i = -1;
            boolean calllogState = false;
            for (CallLogInfo newcallloginfo : newCalllogList) {
                i++;
                calllogIds[i] = newcallloginfo.calllogId;
                // Any entry that is not outgoing (incoming, missed and so on) makes the
                // notification show; a batch of outgoing calls only is moved without it.
                if (newcallloginfo.mCallType != CallLog.Calls.OUTGOING_TYPE)
                    calllogState = true;
            }

            // Deletion comes after the private copy is written, so the entries are saved before
            // they leave the system log.
            mHelper.deleteCallLogs(calllogIds, info, null);
            SystemMessage.getInstance().send(SystemMessage.PRIVACY_PRIVATE_CALLLOG_CHANGED);
            if (calllogState)
                PrivacyRecordNotification.getCalllogNotification().update(
                        mService.getString(R.string.privacy_private_record_calllog_tip));
        }
    }

    @Override
    protected String getKeyString(CallLogInfo data) {
        // The key joins name, number, date, type and duration with no separators, with name and
        // number passed through nullToEmpty first.
        return nullToEmpty(data.mCallName) + nullToEmpty(data.mCallNumber)
                + data.mCallDate + data.mCallType + data.mDuration;
    }

}
