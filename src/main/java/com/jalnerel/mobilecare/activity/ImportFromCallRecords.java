/*
 * Lists the call log as a source of numbers to import, newest first by the provider's default
 * order. onPostInit runs the query into the inherited cursor, and buildListAdapter wraps it in a
 * CallRecordNumberHelper, showing the empty text when there is no cursor or no row.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;

public class ImportFromCallRecords extends ImportNumberBase {


    private static final String[] CALL_LOG_PROJECTION = new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION, CallLog.Calls.DATE,
            CallLog.Calls.TYPE,};

    @Override
    protected Object getPageKey() {
        return getLocalizedString("add_number_from_call_log_str");
    }

    @Override
    public void onPostInit() {
        try {
            // Any failure of the query is swallowed and cursor stays null. buildListAdapter
            // then shows the empty text and builds no adapter.
            cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_PROJECTION, null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
        } catch (final Exception e) {
        }
    }


    @Override
    public void buildListAdapter() {
        if (cursor != null && cursor.getCount() > 0) {
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
        if (cursor != null) {
            adapter = new CallRecordNumberHelper(ImportFromCallRecords.this, ImportFromCallRecords.this, cursor);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after the base teardown, and only when the query produced a cursor.
        if (cursor != null) {
            cursor.close();
        }

    }

}
