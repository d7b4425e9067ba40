/*
 * Runs on the Timer's own thread, so it only posts ThumbnailNotifyRunnable to the list view, and
 * it skips the post once the view has been released.
 */
package com.jalnerel.mobilecare.privacy;

import java.util.TimerTask;

class ThumbnailRefreshTask extends TimerTask {
	final ThumbnailLoader loader;
	ThumbnailRefreshTask(ThumbnailLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (loader.fragment.recyclerView != null) {
			loader.fragment.recyclerView.post(new ThumbnailNotifyRunnable(this));
		}
	}
}
