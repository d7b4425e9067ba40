/*
 * Lists call log entries, newest first, as privacy records. init() turns off the parent item's
 * repair flag, so each child made in getChildItems() also starts with needRepair false. Each row
 * becomes a ScanItem whose package name is the row's _id as text, which CallLogRepair uses to
 * delete that row. Its tag is a CallLogEnumTag holding the row's fields.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

public class CallLogEnum extends OtherTrashEnum {

	private ContentResolver cr;
	
	public CallLogEnum(){
		this.mEnumType = "privacy_record_enum";
	}
	
	@Override
	public boolean init() {
		boolean initialized = super.init();
		if(initialized){
			this.parentScanItem.setNeedRepair(false);
			this.cr = this.mCtx.getContentResolver();
		}
		return initialized;
	}
	
	@Override
	public List<ScanItem> getChildItems() {
		
		List<ScanItem> childScanItems = new ArrayList<ScanItem>();
		String[] pros = {CallLog.Calls._ID,CallLog.Calls.NUMBER,CallLog.Calls.TYPE,CallLog.Calls.DURATION, CallLog.Calls.DATE,CallLog.Calls.CACHED_NAME };
		Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI, pros, null, null,"date DESC");
		// A null cursor yields an empty list.
		if(cursor!=null){
			while(cursor.moveToNext()){
				long calllogId = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
				String mNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
				String mCallName =cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
				int mCallType =cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
				long mDuration =cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
				long date =cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
				
				CallLogEnumTag tag = new CallLogEnumTag();
				tag.calllogId = calllogId;
				tag.mCallName = mCallName;
				tag.mCallDate = date;
				tag.mCallNumber = mNumber;
				tag.mDuration = mDuration;
				tag.mCallType = mCallType;
				
				ScanItem childItem = new ScanItem();
				// The id becomes text, for example 42 becomes "42", which CallLogRepair.start()
				// passes as the _id selection argument.
				childItem.setPackageName(String.valueOf(calllogId));
				childItem.setEnumType(getChildEnumType());
				childItem.setItemName(mNumber);
				childItem.setNeedRepair(this.parentScanItem.needRepair());
				// A fixed nominal size, since call records have no byte size of their own.
				childItem.setSize(1024);
				childItem.setTag(tag);
				childScanItems.add(childItem);
			}
			cursor.close();
		}
		
		return childScanItems;
	}

	@Override
	public String getChildEnumType() {
		return "call_log_enum";
	}
	
	/**
	 * Plain holder for one call's columns; getChildItems() does not fill contactName, and
	 * mCallName holds the provider's cached name.
	 */
	public class CallLogEnumTag{
		public long calllogId;
		public String contactName;
		public long mCallDate;
		public String mCallName;
		public String mCallNumber;
		public int mCallType;
		public long mDuration;
	}
}
