/*
 * Receives package size stats for one item and hands the item back to a CacheEnum waiting on its
 * lock. The item's size becomes the reported cache size unless that is exactly 12288. Nothing is
 * added once the owner is cancelled.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.jalnerel.mobilecare.model.ScanItem;

class PkgSizeObserver extends IPackageStatsObserver.Stub {
	ScanItem item;
	final CacheEnum owner;

	public PkgSizeObserver(CacheEnum owner, ScanItem item) {
		super();
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		if (owner.cancelled)
			return;
		synchronized (owner.lock) {
			long size = stats.cacheSize;
            if (size != 12288L) {
                item.setSize(size);
            }
			owner.measuredItems.add(item);
			owner.lock.notify();
		}
	}
}
