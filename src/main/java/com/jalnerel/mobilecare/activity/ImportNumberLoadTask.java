package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.BackgroundTask;

class ImportNumberLoadTask extends BackgroundTask<Integer, Void, Integer> {

    final ImportNumberBase activity;

    ImportNumberLoadTask(ImportNumberBase activity) {
        this.activity = activity;
    }

    /**
     * Loads the numbers off the UI thread; the returned 0 is not used.
     */
    @Override
    protected Integer doInBackground(Integer... params) {
        this.activity.loadNumbers();
        return 0;
    }


    /**
     * Runs on the UI thread. It hides the progress and attaches the adapter only if loading
     * created one, then refreshes the list.
     */
    @Override
    protected void onPostExecute(Integer result) {
        this.activity.hideProgress();
        if (this.activity.adapter != null) {
            this.activity.listView.setAdapter(this.activity.adapter);
            this.activity.adapter.notifyDataSetChanged();
        }

    }
}
