/*
 * Orders launch items so the most launched come first, breaking ties by the newer package file.
 */
package com.jalnerel.mobilecare.engine;

import java.io.File;
import java.util.Comparator;

public class LaunchComparator implements Comparator {
	final LaunchTracker owner;

	public LaunchComparator(LaunchTracker obj) {
		owner = obj;
	}

	@Override
	public int compare(Object objFirst, Object objSecond) {
		return this.compareItems((LaunchScanItem) objFirst, (LaunchScanItem) objSecond);
	}

	/**
	 * Example: 5 launches against 2 gives 2 - 5 = -3, so item1 sorts first. Equal counts compare
	 * the last-modified times of each sourceDir, newer first, and the long difference is reduced
	 * to its sign so it never overflows the int result.
	 */
	public int compareItems(LaunchScanItem item1, LaunchScanItem item2) {
		
		//如果启动次数相同，比较更新时间。
		int result;
		
		if (item1.getLaunches() == item2.getLaunches()) {
			File file1, file2;
			file1 = new File(item1.getAppInfo().sourceDir);
			file2 = new File(item2.getAppInfo().sourceDir);
			long diff = file2.lastModified() - file1.lastModified();
			if (diff == 0) {
				result = 0;
			}
			else
				if (diff > 0) {
					result = 1;
				}
				else {
					result = -1;
				}
		} else {
			result = item2.getLaunches() - item1.getLaunches();
		}
		return result;
	}
}
