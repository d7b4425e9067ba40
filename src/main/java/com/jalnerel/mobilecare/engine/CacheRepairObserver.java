package com.jalnerel.mobilecare.engine;

import android.content.pm.IPackageDataObserver;

import com.jalnerel.mobilecare.util.Logger;

class CacheRepairObserver extends IPackageDataObserver.Stub {
	final CacheRepair owner;

	CacheRepairObserver(CacheRepair context) {
		owner = context;
	}
	@Override
	public void onRemoveCompleted(String packageName, boolean succeeded) {
        // Set whether or not removal succeeded.
        owner.flag = true;
        Logger.logInfo("free success:" + succeeded);
	}
}
