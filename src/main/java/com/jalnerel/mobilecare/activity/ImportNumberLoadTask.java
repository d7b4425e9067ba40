package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.BackgroundTask;

class ImportNumberLoadTask extends BackgroundTask<Integer, Void, Integer> {

    final ImportNumberBase activity;

    ImportNumberLoadTask(ImportNumberBase activity) {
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
     * was a cursor, then refreshes the list.
     */
    @Override
    protected void onPostExecute(Integer result) {
        this.activity.buildListAdapter();
        if (this.activity.adapter != null) {
            this.activity.listView.setAdapter(this.activity.adapter);
            this.activity.adapter.notifyDataSetChanged();
        }

    }
}
