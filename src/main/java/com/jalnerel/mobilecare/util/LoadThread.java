/*
 * Background thread started by GridPager.load. It runs onPrepareLoad off the UI thread, then,
 * unless the pager is cancelled, requests the full index range and posts ShowResultsTask.
 */
package com.jalnerel.mobilecare.util;

class LoadThread extends Thread {
    final GridPager gridPager;

    LoadThread(GridPager gridPager) {
        this.gridPager = gridPager;
    }

    @Override
    public void run() {
        this.gridPager.callback.onPrepareLoad();
        if (!this.gridPager.cancelled) {
            this.gridPager.loader.loadRange(0, this.gridPager.items.size());
            this.gridPager.uiHandler.post(new ShowResultsTask(this));
        }
    }
}
