/*
 * Deletes call log rows. start() removes the row whose _id is the item's package name, as
 * CallLogEnum sets it, and then recurses into the item's children. clearAll() removes every row.
 */
package com.jalnerel.mobilecare.engine;

import android.content.ContentResolver;
import android.provider.CallLog;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class CallLogRepair extends BaseRepair {

	private ContentResolver cr;

	public CallLogRepair() {
		this.mRepairType = "call_log_enum";
		this.cr = ApplicationUtil.getAppContext().getContentResolver();
	}

	@Override
	public boolean start(ScanItem item) {
		if (item.needRepair()) {
			int callrow = cr.delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[] { item.getPackageName() });
			if(item.getChildCount() > 0){
				for(ScanItem citem :  item.getChildren()){
					start(citem);
				}
			}
			// The result reflects only this item's own row, so a parent with no matching row
			// returns false even if some of its children were deleted.
			return callrow != 0;
		}
		return false;
	}
	
	/**清理所有通话记录*/
	public boolean clearAll() {
		int callrow = cr.delete(CallLog.Calls.CONTENT_URI, null, null);
		return callrow > 0;
	}
}
