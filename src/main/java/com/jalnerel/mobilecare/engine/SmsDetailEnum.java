/*
 * Enumerates the device's SMS messages. init reads every row of the SMS provider, newest first,
 * into a list of SmsEntity objects and sets an iterator over that list. Each get call then wraps
 * the next message in a ScanItem until the list ends or the scan is stopped. init must run before
 * get, which returns null otherwise.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.SmsEntity;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SmsDetailEnum extends BaseScanEnum {
    private Iterator<SmsEntity> mIterator;
    private ArrayList<SmsEntity> mSmsDetailList;
    /**
     * The column order here fixes the cursor indexes read in init, so index 0 is _id and index 8
     * is date; reordering this array breaks those reads.
     */
    static String[] projection = new String[]{"_id", "thread_id",
            "address","person","body","type","read","status","date"};
    @Override
    public boolean init() {
        super.init();
        Context mContext = ApplicationUtil.getAppContext();
        ContentResolver cr = mContext.getContentResolver();
        String SORT_ORDER = "date DESC";
        mSmsDetailList = new ArrayList<SmsEntity>();

        Cursor mCursor = cr.query(Telephony.Sms.CONTENT_URI,projection,null,null,SORT_ORDER);
        // A null cursor still leaves an empty iterator, so get returns null at once instead of
        // failing.
        if(mCursor == null){
            mIterator = mSmsDetailList.iterator();
        } else{
            mCursor.moveToFirst();
            for(int j =0; j < mCursor.getCount(); j++){
                mCursor.moveToPosition(j);
                int _id = mCursor.getInt(0);
                int threadid = mCursor.getInt(1);
                String address = mCursor.getString(2);
                int person = mCursor.getInt(3);
                String body = mCursor.getString(4);
                int type = mCursor.getInt(5);
                int read = mCursor.getInt(6);
                int status = mCursor.getInt(7);
                long date = mCursor.getLong(8);

                SmsEntity se = new SmsEntity();
                se.setId(_id);
                se.setThreadid(threadid);
                se.setAddress(address);
                se.setPerson(person);
                se.setBody(body);
                se.setType(type);
                se.setRead(read);
                se.setStatus(status);
                se.setDate(date);
                mSmsDetailList.add(se);
            }
            mCursor.close();
            mIterator = mSmsDetailList.iterator();
        }
        return true;
    }

    @Override
    public ScanItem get() {
        ScanItem item = null;
        // Returning null marks the end of the enumeration, and mStop lets a stop request end it
        // early.
        if(mIterator != null && mIterator.hasNext() && !mStop) {
            SmsEntity sms = mIterator.next();
            item = new ScanItem();
            item.setTag(sms);
        }
        return item;
    }

    /**
     * Reports 1 whatever number of messages init loaded.
     */
    @Override
    public long getTotalCount() {
        return 1;
    }


}
