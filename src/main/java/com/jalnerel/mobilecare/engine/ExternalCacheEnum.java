/*
 * Finds per-app cache folders on external storage and gathers them under one parent item. init
 * runs the directory scan, either over all SD cards up to maxDepth or one level deep under
 * Android/data, and then leaves that parent as the only result. Each candidate given to match is a
 * directory whose name is taken as a package name. isMatch accepts it when it holds a non-empty
 * entry named mCacheDirName and fills in its size and app info, and match then attaches it to the
 * parent.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class ExternalCacheEnum extends FileEnum {
	private ScanItem externalCacheItem;
	private boolean isScanAllExternalStorage = false;
	private boolean isNeedRepair = false;
	private String mCacheDirName = "cache";

	public ExternalCacheEnum(boolean isNeedRepair) {
		this.isNeedRepair = isNeedRepair;
		enumType = "External_cache_enum";
	}

	public void setScanAllExternalStorage(boolean isScanAllExternalStorage) {
		this.isScanAllExternalStorage = isScanAllExternalStorage;
	}

	/**
	 * Set this before any match call, because isMatch compares listing entries against this name.
	 */
	public void setScanCacheDirName(String cacheDirName) {
		mCacheDirName = cacheDirName;
	}

	@Override
	public boolean init() {
		super.init();
		String external_cache_path = DeviceUtil.getSDCardDir()
				+ "/Android/data";
		
		if ("".equals(external_cache_path)) {
			return false;
		}
		
		if (isScanAllExternalStorage) {
			scanSdCards(maxDepth);
		} else {
			scanPath(external_cache_path, 1);
		}

		externalCacheItem = new ScanItem();
		externalCacheItem.setEnumType(enumType);
		externalCacheItem.setChildEnumType(enumType);
		externalCacheItem.setNeedRepair(isNeedRepair);

		// Clearing leaves the parent as the only top-level result, and matched items are reached
		// through its children.
		items.clear();
		items.add(externalCacheItem);
		return true;
	}

	@Override
	public boolean match(ScanItem item) {
		super.match(item);
		if ((item != null) && isMatch(item)) {
			item.setEnumType(externalCacheItem.getChildEnumType());
			item.setNeedRepair(isNeedRepair);
			externalCacheItem.addChild(item);
			return true;
		} else {
			return false;
		}
	}

	protected boolean isMatch(ScanItem item) {
		boolean isMatch = false;
		if (item.getPackageName() != null) {
			File usrFile = new File(item.getPackageName());
			if (usrFile.isDirectory()) {
				File[] files = usrFile.listFiles();
				if (files == null || files.length == 0) {
					return isMatch;
				}
				// the entry named mCacheDirName is examined wherever it appears in the listing
				File f = files[0];
				for (File entry : files) {
					if (entry.getName().equals(mCacheDirName)) {
						f = entry;
						break;
					}
				}
				Logger.e(f.getName() + "");

				// Only an entry named mCacheDirName ("cache" by default) counts.
				if (f.getName().equals(mCacheDirName)) {
					try {
						long size = getFileSize(f);
						// A cache folder whose files add up to zero bytes, for example one holding
						// only empty subfolders, is not reported.
						if (size <= 0) {
							return isMatch;
						}
						// The app folder's own name, such as com.example.app under Android/data,
						// replaces the path the item held and becomes its package name.
						String pkg = usrFile.getName();
						item.setSize(size);
						item.setAppInfo(ApkUtil.getAppInfo(pkg));
						item.setPackageName(pkg);
						item.setAppName2ItemName();
					} catch (Exception e) {
						e.printStackTrace();
					}
					isMatch = true;
				}
			}
		}
		return isMatch;
	}

	/**
	 * Adds up file lengths recursively: directories add nothing themselves, only the regular files
	 * under them count.
	 */
	private long getFileSize(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

}
