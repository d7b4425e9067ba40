/*
 * Confirm handler for ImportFromContacts. It turns the selected contact keys into contact ids,
 * fetches every phone number of each contact, and returns one entry per number in a set under
 * EXTRA_NUMBERS. Each entry gets the display name looked up for that number, the normalized number
 * and the current time.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.view.View;

import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.ContactReader;
import com.jalnerel.mobilecare.util.StringUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class ImportFromContactsConfirmListener implements View.OnClickListener {

    final ImportFromContacts activity;

    ImportFromContactsConfirmListener(ImportFromContacts active) {
        this.activity = active;
    }

    @Override
    public void onClick(View view) {
        try {
            HashSet entries;
            if (this.activity.resultIntent != null && this.activity.listView.getAdapter() != null) {
                entries = new HashSet();
                if (!this.activity.selectedIds.isEmpty()) {
                    // Keys have the form id|, so splitting on the bar and taking the first part
                    // gives the id. Collecting into a set drops duplicate ids before any lookup.
                    HashSet<Long> contactIds = new HashSet<>();
                    for (String selectedId : this.activity.selectedIds) {
                        contactIds.add(Long.valueOf(selectedId.split("\\|")[0]));
                    }

                    for (Long contactId : contactIds) {
                        List<String> numbers = this.activity.getPhoneNumbers(contactId);
                        if (numbers.isEmpty()) {
                            return;
                        }
                        Iterator<String> iter = numbers.iterator();

                        while (iter.hasNext()) {
                            String number = iter.next();
                            BlackWhiteList entry = new BlackWhiteList();
                            entry.setContactName(ContactReader.getDisplayName(AppEnv.getContext(), number));
                            entry.setPhoneNumber(StringUtils.normalizePhone(number));
                            entry.setmDate(System.currentTimeMillis());
                            entries.add(entry);
                        }
                    }
                }

                // RESULT_OK and the extra are set only when at least one entry was built; with
                // none, the screen finishes without setting a result here.
                if (!entries.isEmpty()) {
                    this.activity.resultIntent.putExtra(ImportNumberBase.EXTRA_NUMBERS, entries);
                    this.activity.setResult(Activity.RESULT_OK, this.activity.resultIntent);
                }

                this.activity.finish();
                return;
            }

            // Without a result intent or adapter, this sets RESULT_CANCELED and does not call
            // finish().
            this.activity.setResult(Activity.RESULT_CANCELED, this.activity.resultIntent);
        } catch (Exception e) {
            return;
        }
    }
}
