/*
 * Queues the DownloadEntries flagged needsUpdate and downloads them with DownloadTask's loop,
 * passing throttled progress to onStepProgress for subclasses. After a full, uncancelled run,
 * isComplete moves every temp file onto its target.
 */
package com.jalnerel.mobilecare.update;

import com.jalnerel.mobilecare.net.DownloadListener;
import com.jalnerel.mobilecare.util.AppEnv;

import java.io.File;
import java.util.List;

public class ListDownloadTask extends DownloadTask implements DownloadListener {
	private long lastUpdateTime;

	private List<DownloadEntry> items;

	public ListDownloadTask(List<DownloadEntry> entries) {
		items = entries;
		lastUpdateTime = 0;
	}

	@Override
	public boolean prepare() {
		DownloadItem i;
		String target;
		for (DownloadEntry p : items) {
			if (p.needsUpdate) {
				i = new DownloadItem(this);
				i.md5 = p.md5;
				i.url = p.url;
				// 针对threat
				if ("threaturl".equals(p.type)) {
					// 在URL后面带上版本号
					int versionCode = AppEnv.getVersionCode();
					if (i.url.contains("?")) {
						i.url += "&ver=" + versionCode;
					} else {
						i.url += "?ver=" + versionCode;
					}
				}
				target = p.getLocalPath();
				i.targetFile = new File(target);
				i.tempFile = new File(target + "_temp");
				files.add(i);
			}
		}

		// Returns false when no entry needs updating, because files is then empty.
		return super.prepare();
	}

	@Override
	public void onDownloadProgress(double max, double downloaded, String label) {
		super.onDownloadProgress(max, downloaded, label);

		long curTime = System.currentTimeMillis();
		// Progress reaches subclasses at most about every 100 ms, and also whenever it hits 100.
		// lastUpdateTime starts at 0, so the first call always passes.
		if ((int) progress == 100 || curTime - lastUpdateTime > 100) {
			lastUpdateTime = curTime;
			onStepProgress((int) progress, 100);
		}
	}

	protected void onStepProgress(int completed, int total) {
	}

	@Override
	public boolean isComplete() {
		if (!cancelled && finished) {
			for (DownloadItem d : files) {
				// Stops at the first failed rename; files renamed before it stay moved.
				if (!d.tempFile.renameTo(d.targetFile)) {
					UpdateManager2.logError(DownloadTask.class,
							"File rename failed[" + d.tempFile + "]");
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
