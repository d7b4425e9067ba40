/*
 * Runs on the UI thread through View.post and has the adapter rebind all rows, provided the
 * fragment still has an adapter.
 */
package com.jalnerel.mobilecare.privacy;

class ThumbnailNotifyRunnable implements Runnable {
	final ThumbnailRefreshTask task;
	ThumbnailNotifyRunnable(ThumbnailRefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.loader.fragment.adapter != null) {
			task.loader.fragment.adapter.notifyDataSetChanged();
		}
	}
}
