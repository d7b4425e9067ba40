/*
 * Confirm handler for ImportFromSmsRecords. It walks every checked row of the list, reads each
 * row's number from the activity's cursor, and returns the entries in a set under EXTRA_NUMBERS
 * before finishing.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.ContactReader;

import java.util.HashSet;

class ImportFromSmsRecordsConfirmListener  implements View.OnClickListener{

    final ImportFromSmsRecords activity;

    ImportFromSmsRecordsConfirmListener(ImportFromSmsRecords activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HashSet entries = null;
        int position = 0;

        int count;
        // Without a result intent or adapter the count stays 0, so the loop is skipped, no result
        // is set and the screen just finishes.
        if (this.activity.resultIntent != null && this.activity.listView.getAdapter() != null) {
            entries = new HashSet();
            count = this.activity.listView.getAdapter().getCount();
            position = 0;
        } else {
            count = 0;
        }

        while (position < count) {
            if (this.activity.listView.isItemChecked(position)) {
                // List positions are used as cursor positions, so the list must show the cursor's
                // rows in the same order.
                this.activity.cursor.moveToPosition(position);
                String number = this.activity.readNumber(this.activity.cursor);
                BlackWhiteList entry = new BlackWhiteList();
                // Rows with an empty number are skipped. The name comes from a contact lookup of
                // the number, and the number is stored as read, not normalized.
                if (!TextUtils.isEmpty(number)) {
                    String contactName = ContactReader.getDisplayName(this.activity, number);
                    if (!TextUtils.isEmpty(contactName)) {
                        entry.setContactName(contactName);
                    }

                    entry.setPhoneNumber(number);
                    entry.setmDate(System.currentTimeMillis());
                    entries.add(entry);
                }
            }

            ++position;
        }

        if (entries != null && !entries.isEmpty()) {
            this.activity.resultIntent.putExtra(ImportNumberBase.EXTRA_NUMBERS, entries);
            this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
        }

        this.activity.finish();
    }
}
