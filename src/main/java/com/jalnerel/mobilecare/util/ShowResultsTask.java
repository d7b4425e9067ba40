/*
 * Runnable posted at the end of LoadThread that shows the grid, refreshes the adapter and ends
 * loading, unless the pager was cancelled.
 */
package com.jalnerel.mobilecare.util;

class ShowResultsTask implements Runnable {
    final LoadThread loadThread;

    ShowResultsTask(LoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        if (!this.loadThread.gridPager.cancelled) {
            this.loadThread.gridPager.showResults();
        }
    }
}
