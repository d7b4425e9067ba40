/*
 * Runs the listener's loadData with the owner's handler, unless cancel came first. A later cancel
 * only clears the owner's loading flag and reports onLoadCancelled; it does not stop loadData.
 */
package com.jalnerel.mobilecare.helper;

class PageLoadThread extends Thread {
    final AppPageLoader owner;
    private boolean cancelled = false;

    public PageLoadThread(AppPageLoader appPageLoader)
    {
        owner = appPageLoader;
        cancelled = false;
    }

    @Override
    public void run() {
        if (!cancelled) {
            loadInBackground();
        }
    }

    private void loadInBackground() {
        owner.listener.loadData(owner.handler);
    }

    final void cancel() {
        cancelled = true;
        owner.loading = false;
        owner.listener.onLoadCancelled();
    }
}
