/*
 * Import page that lists call-log entries, newest first. queryCallLog fills the shared cursor from
 * the call-log provider, updateAdapter shows or hides the empty view from the cursor's row count
 * and wraps the cursor in CallRecordAdapter, and onDestroy closes the cursor.
 */
package com.jalnerel.mobilecare.slidemenu.blocker.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;

public class ImportFromCallRecords extends ImportNumberBase {
	private static final String[] PROJECTION = new String[] { CallLog.Calls._ID,
		CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.TYPE };

	@Override
	protected Object getPageTitle() {
		return getLocalizedString("add_number_from_call_log_str");
	}
	
	@Override
	public void queryCallLog() {
		try{
			// A failed query is only printed, and the cursor keeps its earlier value.
			cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION, null, null, "date DESC");
		}catch (Exception e){
			e.printStackTrace();

		}
	}

	@Override
	public void updateAdapter() {
		// A null or empty cursor shows the empty view; with a null cursor the adapter is left
		// unchanged.
		if (cursor != null && cursor.getCount() > 0){
			setEmptyVisibility(View.GONE);
		} else {
			setEmptyVisibility(View.VISIBLE);
		}
		
		if (cursor != null) {
			adapter = new com.jalnerel.mobilecare.slidemenu.blocker.adapter.CallRecordAdapter(this,this, cursor);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed after the base teardown, so it stays open while super.onDestroy runs.
		Cursor current = cursor;
		if (current != null) {
			current.close();
		}
	}
}
