/*
 * Repairs a scan item by passing its package name to TaskUtils.terminateApp and then repeating
 * that for each child item. Items not flagged for repair return false, and true is returned once
 * the package is handed over, whatever the children return.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.TaskUtils;

public class TaskRepair extends BaseRepair {
	public TaskRepair()
	{
		mRepairType = "task_enum";
	}
	@Override
	public boolean init() {
		return super.init();
	}
	
	@Override
	public boolean start(ScanItem item) {
		if (!item.needRepair()) {
			return false;
		}
		
		Context appContext = ApplicationUtil.getAppContext();
		// Returning false here also skips the children, so the app never terminates its own
		// package or anything grouped under it.
		if ( appContext.getPackageName().equals(item.getPackageName())) {
			return false;
		} else {
			TaskUtils.terminateApp(item.getPackageName());
			if (item.getChildCount() > 0) {
				for (ScanItem child : item.getChildren()) {
					start(child);
				}
			}
			
			return true;
		}
		
	}
}
