/*
 * Runs an AbstractListFragment's load through BackgroundTask. onPreExecute shows or hides the
 * loading state, doInBackground calls the fragment's loadItems with the refresh flag, and
 * onPostExecute hands the resulting list back.
 */
package com.jalnerel.mobilecare.privacy;

import java.util.List;

import com.jalnerel.mobilecare.util.BackgroundTask;

class LoadDataTask extends BackgroundTask {

    final AbstractListFragment owner;

    final boolean showProgress;

    final boolean refresh;

    LoadDataTask(AbstractListFragment owner, boolean showProgress, boolean refresh) {

        this.owner = owner;

        this.showProgress = showProgress;

        this.refresh = refresh;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // execute() hands an Object[], not a Void[].
        return loadItems();
    }

    @Override
    protected void onPostExecute(Object result) {
        onItemsLoaded((List)result);
    }

    @Override
    protected void onPreExecute() {
        owner.showLoading(showProgress);
    }

    protected List loadItems(Void... v) {
        return owner.loadItems(refresh);
    }

    protected void onItemsLoaded(List list) {
        // The result is dropped if the activity is gone, so onItemsLoaded is not called after the
        // screen has been torn down.
        if (!owner.isActivityGone()) {
            owner.onItemsLoaded(list);
        }
    }
}
