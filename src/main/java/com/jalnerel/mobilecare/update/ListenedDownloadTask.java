/*
 * Forwards throttled download progress from ListDownloadTask to DbUpdateTask's UpdateListener as
 * (percent, 100), and skips it when no listener was given.
 */
package com.jalnerel.mobilecare.update;

import java.util.List;

class ListenedDownloadTask extends ListDownloadTask {

	final DbUpdateTask owner;
	final UpdateListener updateListener;

	ListenedDownloadTask(DbUpdateTask owner, List<DownloadEntry> entries,
			UpdateListener l) {
		super(entries);
		this.owner = owner;
		this.updateListener = l;
	}

	@Override
	protected void onStepProgress(int completed, int total) {
		if (updateListener != null) {
			updateListener.onProgress(completed, total);
		}
	}
}
