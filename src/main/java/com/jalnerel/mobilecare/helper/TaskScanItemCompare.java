/*
 * Sorts scan items so those whose TaskItem tag can be killed come first, and uses the inherited
 * size comparison when both items agree on whether they can be killed.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.TaskItem;

/**
 * ScanItem比较器,先按可否杀死进程比较,然后按Size比较。
 * 
 */
public class TaskScanItemCompare extends ScanItemSizeCompare {

	@Override
	public int compare(ScanItem lhs, ScanItem rhs) {
		// Each tag must be a TaskItem, or this cast throws.
		TaskItem objle = (TaskItem) lhs.getTag();
		TaskItem objrh = (TaskItem) rhs.getTag();

		if (objle.canKill() && !objrh.canKill()) {
			return -1;
		} else if (!objle.canKill() && objrh.canKill()) {
			return 1;
		} else {
			return super.compare(lhs, rhs);
		}
	}

}
