/*
 * Lists SMS conversations as a source of numbers. onPostInit queries the SMS provider into the
 * inherited cursor, buildListAdapter wraps it in an ImportRecordRenderer with the empty text for a
 * null or empty cursor, and the add button goes to ImportFromSmsRecordsConfirmListener.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalnerel.mobilecare.R;

public class ImportFromSmsRecords extends ImportNumberBase {

    private static final String[] SMS_PROJECTION = new String[]{"_id", "address", "person", "date", "type", "body",};
    private View.OnClickListener smsClickListener = new ImportFromSmsRecordsConfirmListener(this);

    @Override
    protected Object getPageKey() {
        return getLocalizedString("add_number_from_sms_log_str");
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onPostInit() {
        try {
            // When the provider puts the selection in parentheses, this text closes them after the
            // non-empty address test and adds GROUP BY thread_id, so each thread gives one row,
            // newest first. A failing query leaves cursor null.
            cursor = getContentResolver().query(Uri.parse("content://sms"), SMS_PROJECTION,
                    "length(" + "address" + ")>0) group by (" + "thread_id", null, "date DESC");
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
            adapter = new ImportRecordRenderer(ImportFromSmsRecords.this, ImportFromSmsRecords.this, cursor);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.add).setOnClickListener(smsClickListener);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }

    }

}
