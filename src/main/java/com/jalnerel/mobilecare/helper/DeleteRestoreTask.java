/*
 * Runs a delete (mode 1) or a restore (mode 2) of history items on a background thread, with a
 * progress dialog on the owning helper. The helper's filter method for the mode returns the items
 * it handled successfully. Those items are then removed from the adapter before the helper is told
 * the outcome.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.List;

class DeleteRestoreTask extends BackgroundTask<Void, Void, List<HistoryItem>> {
    final PrivacyAddressBookHelper owner;
    final int mode;
    final List items;
    /**
     * Passed to filterContacts as its deleteType; restore mode does not read it.
     */
    final int position;

    DeleteRestoreTask(PrivacyAddressBookHelper owner, int requestType, List items, int position) {
        this.owner = owner;
        this.mode = requestType;
        this.items = items;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        if (mode == 1) {
            this.owner.showProgress(StringResources.getString("delete_private_phone_number"));

        }else {
        	this.owner.showProgress(StringResources.getString("restore_private_phone_number"));
		}
    }

    @Override
    protected List<HistoryItem> doInBackground(Void... params) {
        List<HistoryItem> result = null;
        if (mode == 1) {
            result = this.owner.filterContacts(items, position);
        } else if (mode == 2) {
            result = this.owner.filterAndPurge(items);
        }
        // Any other mode returns null, which onPostExecute treats like an empty result and reports
        // as a failure.
        return result;
    }

    @Override
    protected void onPostExecute(List<HistoryItem> results) {
        this.owner.dismissProgress();
        if (this.owner.isEmptyCollection(results)) {
            this.owner.onDeleteFinished(mode, false);
        } else {
            // Each returned item is removed from the adapter's backing list before the list is
            // refreshed.
            final List<HistoryItem> items = this.owner.adapter.getItems();
            for (HistoryItem item : results) {
                items.remove(item);
            }
            results.clear();
            this.owner.adapter.notifyDataSetChanged();
            this.owner.onDeleteFinished(mode, true);
        }
    }
}
