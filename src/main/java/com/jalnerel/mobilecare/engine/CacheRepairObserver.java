/*
 * Wakes one thread waiting on the owning CacheRepair's lock once a cache removal finishes, setting
 * cacheFreed inside the lock first; the result is only logged, so a failed removal also counts as
 * freed.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.IPackageDataObserver;

import com.jalnerel.mobilecare.util.Logger;

class CacheRepairObserver extends IPackageDataObserver.Stub {
	final CacheRepair owner;

	CacheRepairObserver(CacheRepair owner) {
		this.owner = owner;
	}
	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
        synchronized (owner.lock) {
            owner.cacheFreed = true;
            owner.lock.notify();
        }
        Logger.logInfo("free success:" + succeeded);
	}
}
