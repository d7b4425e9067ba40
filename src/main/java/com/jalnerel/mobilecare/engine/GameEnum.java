/*
 * Walks the installed apps and yields the non-system ones recognised as games, each wrapped in a
 * GameItem. Recognition first checks the local store of known and ignored packages. It then falls
 * back to the native GbCore lookup against a database file, which is extracted from the app's
 * resources the first time it is needed. Each answer from that lookup is recorded in the local
 * store. isDone must run before get so that the database handle is open, and setLocalDb must also
 * come first because acceptAppItem writes to the store.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.jni.GbCore;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.security.GbDefine;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class GameEnum extends AppEnum {
	private File mGbDb;
	private long mGbDatabaseHandle = -1;
	private LocalDbStore mLocalDb = null;
	private UsageEntry mCurrentGr;
	@Override
	public boolean isDone() {
		GbCore.loadLib();
		mGbDb = new File(GbDefine.getDbAbsolutePath());
		if (!mGbDb.exists()) {
			FileUtils.extractFromRaw(R.raw.gb, mGbDb);
		}
		mGbDatabaseHandle = GbCore.initDb(mGbDb.getAbsolutePath());
		return super.isDone();
	}

	@Override
	public void scan() {
		super.scan();
		if (mGbDatabaseHandle != -1) {
			GbCore.cleanDb(mGbDatabaseHandle);
		}
	}

	public void setLocalDb(LocalDbStore db) {
		mLocalDb = db;
	}

	public GameItem get() {
		while (true) {
			ScanItem item = super.nextItem();
			if (item != null && acceptAppItem(item)) {
				GameItem gi = new GameItem(item);
				if (mCurrentGr != null) {
					gi.extractItemName();
					// The count comes from the store entry that acceptAppItem found, so only
					// packages already in the store carry a count.
					gi.setCount(mCurrentGr.count);
				}
				return gi;
			}
			if (!appIterator.hasNext()) {
				return null;
			}
		}
	}

	@Override
	protected boolean acceptAppItem(ScanItem scanItem) {
		String pkgName = scanItem.getPackageName();
		mCurrentGr = null;
		if ((scanItem.getAppInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			return false;
		}
		Logger.i("gameenum: " + scanItem.getPackageName());
		boolean result = false;
		if (mLocalDb != null) {
			mCurrentGr = mLocalDb.findEntry(pkgName);
			if (mCurrentGr != null) {
				return true;
			}else if(mLocalDb.isIgnoredPackage(pkgName)){
				return false;
			}
		}
		result = GbCore.matchDb(pkgName, mGbDatabaseHandle);
		if (!result) {
			mLocalDb.appendIgnored(pkgName);
		}else{
			mLocalDb.addEntry(pkgName);
		}
		return result;
	}
	
}
