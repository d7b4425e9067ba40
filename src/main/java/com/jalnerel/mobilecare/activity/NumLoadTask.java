package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.BackgroundTask;

class NumLoadTask extends BackgroundTask<Integer, Void, Integer> {

    final ImportNumFromContacts activity;

    NumLoadTask(ImportNumFromContacts activity) {
        this.activity = activity;
    }

    /**
     * The cursor is queried in the activity's onPostInit, so nothing is left to load here; the
     * returned 0 is not used.
     */
    @Override
    protected Integer doInBackground(Integer... params) {
        return 0;
    }

    /**
     * Runs on the UI thread. It builds the adapter over the cursor and attaches it only if there
     * was a cursor.
     */
    @Override
    protected void onPostExecute(Integer result) {
        this.activity.buildListAdapter();
        if (this.activity.listAdapter != null) {
            this.activity.contactList.setAdapter(this.activity.listAdapter);
            this.activity.listAdapter.notifyDataSetChanged();
        }

    }
}
