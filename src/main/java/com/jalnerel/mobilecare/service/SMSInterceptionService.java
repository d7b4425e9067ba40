/*
 * Adapts the generic interception base to SMS: it supplies the SMS content URI, queries messages
 * by date, and maps each message to its id, timestamp, number and key string. The static methods
 * reach the instance stored by start and return false or do nothing before that. importItems
 * copies messages into the private store, deletes the originals by id, and announces the change.
 * importData does the same for a caller's list, but only when password info exists.
 */
package com.jalnerel.mobilecare.service;

import android.net.Uri;
import android.util.SparseArray;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAddressBookDao;
import android.provider.Telephony;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.statusbar.PrivacyRecordNotification;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PrivacySMSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSInterceptionService extends BasePLInterceptionService<ShortMessageInfo> {
    /**
     * Only start assigns this instance, so the static helpers do nothing until the service has
     * started.
     */
    private static SMSInterceptionService mSMSService;

    /**
     * Hands the list to the base queue of the started instance. Before start the list is dropped.
     */
    public static void setPLOperateCallLogs(List<ShortMessageInfo> datas){
        if (mSMSService != null) {
            mSMSService.enqueue(datas);
        }
    }

    /**
     * Returns false before start; otherwise the base class decides whether the number matches.
     */
    public static boolean isPrivateNumber(String phoneNumber){
        return mSMSService == null ? false : mSMSService.matchesBlockedNumber(phoneNumber);
    }

    public static boolean importSMS(List<ShortMessageInfo> importData) {
        return mSMSService == null ? false : mSMSService.importData(importData);
    }


    @Override
    public void start(MobileCareService mobileCareService) {
        super.start(mobileCareService);
        mSMSService = this;
    }

    @Override
    protected Uri getContentUri() {
        return Telephony.Sms.CONTENT_URI;
    }

    /**
     * Maps computeHash of each message to its date. Messages with equal hashes share one entry,
     * and the later one in the list wins.
     */
    @Override
    protected HashMap<Integer, Long> queryHashes(long beforeCurrentTime) {
        ArrayList<ShortMessageInfo> datas = queryByDate(beforeCurrentTime);
        HashMap<Integer, Long> longDate = new HashMap<>();
        if (datas != null && !datas.isEmpty()) {
            for (ShortMessageInfo data:datas) {
                longDate.put(computeHash(data), data.date);
            }
        }
        return longDate;
    }

    @Override
    protected ArrayList<ShortMessageInfo> queryByDate(long beforeCurrentTime){
        return new PrivacySMSUtils().queryByDate(beforeCurrentTime);
    }
    protected Long getContentId(ShortMessageInfo data) {
        Logger.i("body:" + data.body);
        return data.smsId;
    }

    @Override
    protected Long getTimestamp(ShortMessageInfo data) {
        return data.date;
    }

    @Override
    protected void collectItem(ShortMessageInfo data, long startTime,
            SparseArray<Long> array) {
        // Only messages strictly newer than startTime are kept. A message dated 1000 with
        // startTime 1000 is skipped.
        if (data != null && data.date > startTime) {
            array.put(computeHash(data), data.date);
        }
    }
    @Override
    protected String getNumber(ShortMessageInfo data) {
        return data.address;
    }
    /**
     * Without password info it returns false and imports nothing. Otherwise the records are added
     * first, and the result is whatever the helper reports about removing all of them.
     */
    private boolean importData(List<ShortMessageInfo> importData) {
        boolean success = false;
        PasswordInfo passwordInfo = mSMSService.getPasswordInfo();
        if (passwordInfo != null) {
            PrivacyAddressBookDao privacyDao = PrivacyAddressBookDao.getInstance();
            privacyDao.addSMSUnreadRecords(importData, passwordInfo);
            success = mSMSService.mHelper.canRemoveAllSms(importData, passwordInfo);
            if (success) {
                SystemMessage.getInstance().send(SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED);
                PrivacyRecordNotification.getSMSNotification().update(mService.getString(R.string.privacy_private_record_sms_tip));
            }
        }
        return success;
    }


    @Override
    protected void importItems(List<ShortMessageInfo> datas, PasswordInfo passwordInfo) {
        if (datas != null && !datas.isEmpty()) {
            PrivacyAddressBookDao privacyDao = PrivacyAddressBookDao.getInstance();
            privacyDao.addSMSUnreadRecords(datas, passwordInfo);
            int position = -1;
            boolean isIncomingNote = false;
            // Filled with each message's smsId in list order. position starts at -1, so the
            // pre-increment writes index 0 first.
            long[] durations = new long[datas.size()];
            for (ShortMessageInfo data:datas) {
                durations[++position] = data.smsId;
                // type 1 is a received (inbox) message
                if (data.type == 1) {
                    isIncomingNote = true;
                }
            }
            // The originals are deleted only after the copies are added to the private store.
            mHelper.deleteSmsRecords(durations, passwordInfo, null);
            SystemMessage.getInstance().send(SystemMessage.PRIVACY_PRIVATE_SMS_CHANGED);
            // The change message is always sent, but the notification appears only if an incoming
            // message was imported.
            if (isIncomingNote) {
                PrivacyRecordNotification.getSMSNotification().update(mService.getString(R.string.privacy_private_record_sms_tip));
            }
        }
    }

    @Override
    protected String getKeyString(ShortMessageInfo data) {
        // Null address or body count as empty text. For example, address "123", date 5, type 1 and
        // body "hi" give "12351hi".
        return nullToEmpty(data.address) + data.date + data.type + nullToEmpty(data.body);
    }
}
