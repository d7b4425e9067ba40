/*
 * Confirm handler for ImportNumberBase screens. Each checked row's number and name are read from
 * the cursor at the same position and turned into an entry. A non-empty set is returned under
 * EXTRA_NUMBERS, and then the screen finishes.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.PhoneNumberValidator;
import com.jalnerel.mobilecare.util.StringUtils;

import java.util.HashSet;

class ImportNumberConfirmListener implements View.OnClickListener {

    final ImportNumberBase activity;

    ImportNumberConfirmListener(ImportNumberBase activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        HashSet entries = null;
        int position = 0;

        int count;
        // Without a result intent or adapter, no row is read, no result is set and the screen only
        // finishes.
        if (this.activity.resultIntent != null && this.activity.listView.getAdapter() != null) {
            entries = new HashSet();
            count = this.activity.listView.getAdapter().getCount();
            position = 0;
        } else {
            count = 0;
        }

        while (position < count) {
            if (this.activity.listView.isItemChecked(position)) {
                this.activity.cursor.moveToPosition(position);
                String number = this.activity.readNumber(this.activity.cursor);
                String name = this.activity.readName(this.activity.cursor);
                BlackWhiteList entry = new BlackWhiteList();
                if (!TextUtils.isEmpty(number)) {
                    if (!TextUtils.isEmpty(name)) {
                        entry.setContactName(name);
                    }

                    // A number the validator rejects gets the localized unknown-number label as
                    // its name, replacing any name read from the cursor.
                    if (!PhoneNumberValidator.isValidNumber(number)) {
                        entry.setContactName(this.activity.getLocalizedString("unknown_number_str"));
                    }

                    entry.setmDate(System.currentTimeMillis());
                    // The stored number is normalized, while the validator saw the raw text.
                    entry.setPhoneNumber(StringUtils.normalizePhone(number));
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
