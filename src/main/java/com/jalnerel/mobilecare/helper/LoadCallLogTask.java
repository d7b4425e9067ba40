/*
 * Loads the helper's private or blocked records off the main thread and turns them into history
 * rows. Each record is paired with the most recent call or message for its number; a record
 * without such a pairing is kept only when the database can fill it in. Photos are attached, rows
 * are sorted newest first, and onPostExecute hands the list to the adapter and clears the loading
 * state.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.storage.ContactCallSmsRecord;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.ContactReader;
import com.jalnerel.mobilecare.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;

class LoadCallLogTask extends BackgroundTask<Void, Void, ArrayList<HistoryItem>> {
    final PrivacyAddressBookHelper helper;
    final int mode;

    LoadCallLogTask(final PrivacyAddressBookHelper helper, final int mode) {
        this.helper = helper;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        // Calls contentViewHelper.show() before the background work starts; onPostExecute hides it
        // again.
        this.helper.contentViewHelper.show();
        // The empty view stays hidden while loading.
        this.helper.emptyView.setVisibility(View.GONE);
    }

    @Override
    protected ArrayList<HistoryItem> doInBackground(final Void... params) {
        final ArrayList<HistoryItem> list = new ArrayList<HistoryItem>();
        final PrivateDataDatabase instance = PrivateDataDatabase.getInstance();
        ArrayList<ContactCallSmsRecord> privateItems;
        // Mode 1 loads blocked items; any other mode loads private items.
        if (this.mode == 1) {
            privateItems = instance.getBlockedItems(this.helper.passwordInfo);
        }
        else {
            privateItems = instance.getPrivateItems(this.helper.passwordInfo);
        }
        // With no records, the empty list goes straight to onPostExecute, which then calls
        // showContent(false).
        if (this.helper.isEmptyCollection(privateItems)) {
            return list;
        }
        final ArrayList<CallLogSmsEntry> latestContacts = instance.getLatestContacts(this.helper.passwordInfo);
        final ArrayList<HistoryItem> historyItems = new ArrayList<HistoryItem>();
        // Records are walked from last to first, and the inner loop removes a matched entry only
        // right before it breaks, so index j never points past a shifted element.
        for (int i = privateItems.size() - 1; i >= 0; --i) {
            final ContactCallSmsRecord contactCallSmsRecord = privateItems.get(i);
            boolean matched = false;
            HistoryItem historyItem = null;
            if (!this.helper.isEmptyCollection(latestContacts)) {
                // take the latest call or message of the same number, each entry is used once
                for (int j = latestContacts.size() - 1; j >= 0; --j) {
                    final CallLogSmsEntry callLogSmsEntry = latestContacts.get(j);
                    if (MediaUtils.isSamePhoneNumber(callLogSmsEntry.address, contactCallSmsRecord.name)) {
                        // An entry dated -1 or lower is still consumed, but the record falls back
                        // to updateFieldsFromRecord.
                        if (callLogSmsEntry.date > -1L) {
                            contactCallSmsRecord.callLog = callLogSmsEntry.callLog;
                            contactCallSmsRecord.sms = callLogSmsEntry.sms;
                            final long date = callLogSmsEntry.date;
                            // The count comes from countContactRecords; if it is 0 or less,
                            // HistoryItem clears the checked flag requested here.
                            historyItem = new HistoryItem(this.helper, contactCallSmsRecord, true, instance.countContactRecords(this.helper.passwordInfo, contactCallSmsRecord.name));
                            matched = true;
                        }
                        latestContacts.remove(j);
                        break;
                    }
                }
            }
            // Unmatched records are kept only when updateFieldsFromRecord reports success; otherwise
            // they are dropped.
            if (!matched || historyItem == null) {
                final boolean filled = instance.updateFieldsFromRecord(this.helper.passwordInfo, contactCallSmsRecord);
                historyItem = null;
                if (filled) {
                    historyItem = new HistoryItem(this.helper, contactCallSmsRecord);
                }
            }
            if (historyItem != null) {
                // Every kept row gets the contact photo looked up by the record's name; a null
                // photo makes the adapter fall back to an icon chosen by count.
                historyItem.setIcon(ContactReader.getContactPhoto(this.helper.activity, contactCallSmsRecord.name));
                historyItems.add(historyItem);
            }
        }
        privateItems.clear();
        if (!this.helper.isEmptyCollection(list)) {
            Collections.sort(list, new CallDateComparator(this.helper));
        }
        if (!this.helper.isEmptyCollection(historyItems)) {
            // Only the rows built in the loop are sorted and appended to the result.
            Collections.sort(historyItems, new CallDateComparator(this.helper));
            list.addAll(historyItems);
            historyItems.clear();
        }
        return list;
    }

    @Override
    protected void onPostExecute(final ArrayList<HistoryItem> list) {
        // A finishing activity gets no UI updates.
        if (this.helper.activity.isFinishing()) {
            return;
        }
        this.helper.contentViewHelper.hide();
        this.helper.loading = false;
        this.helper.adapter.replaceItems(list);
        // showContent receives true only when at least one row was loaded.
        this.helper.showContent(!this.helper.isEmptyCollection(list));
    }
}
