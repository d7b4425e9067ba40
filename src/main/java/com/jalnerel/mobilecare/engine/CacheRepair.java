package com.jalnerel.mobilecare.engine;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.File;

public class CacheRepair extends BaseRepair {

	/**
	 * Set to true by the observer callback, under lock, which it then notifies. Each run resets
	 * it first.
	 */
	boolean cacheFreed = false;
	final Object lock = new Object();
	private PackageManager mPm;
	
	public CacheRepair() {
		this.mRepairType = "cache_enum";
	}
	
	@Override
	public boolean init() {
		mPm = ApplicationUtil.getAppContext().getPackageManager();
		return super.init();
	}

	@Override
	public boolean start(ScanItem item) {
		
		if (!item.needRepair()) {
			return false;
		}
		return clearCache();
	}

	private boolean clearCache() {
		cacheFreed = false;
		try {
			// Asks the system to free the data partition's full size minus one byte. For example,
			// 4096 bytes × 1,000,000 blocks gives a request of 4,095,999,999.
			long free = getEnvironmentSize() - 1L;
			Object[] arrayOfObject = new Object[2];
			arrayOfObject[0] = Long.valueOf(free);
			
			// The callback arrives later on another thread; it is waited for at most 2000 ms, as
			// CacheEnum waits for its sizes.
			synchronized (lock) {
				mPm.freeStorageAndNotify(free, new CacheRepairObserver(this));
				if (!cacheFreed) {
					lock.wait(2000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheFreed;
	}
	
	private long getEnvironmentSize() {
		long blockSize = 0;
		long blockCount = 0;
		File dataDir = Environment.getDataDirectory();
		if (dataDir != null) {
			String path = dataDir.getPath();
			StatFs statFs = new StatFs(path);
			blockSize = statFs.getBlockSize();
			blockCount = statFs.getBlockCount();
		}
		// Returns 0 when the data directory is unavailable.
		return blockSize * blockCount;
	}
	
}
