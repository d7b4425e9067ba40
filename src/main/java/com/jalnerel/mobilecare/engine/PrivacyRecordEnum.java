/*
 * Base for privacy record categories that each yield one item. isDone builds that item for
 * getChildType unless the type is excluded, nextItem hands it out once per isDone, and acceptItem
 * fills its children from getChildItems.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.List;

public abstract class PrivacyRecordEnum extends BaseEnum {

	protected ScanItem item ;
	
	private boolean started;
	protected Context context;
	
	public PrivacyRecordEnum() {
		item = null;
	}
	
	
	@Override
	public boolean isDone() {
		boolean result = false;
		super.isDone();
		// An excluded type leaves the previous item and started flag untouched and reports not
		// ready.
		if (isExcluded(getChildType())) {
			result = false;
		} else {
			result = true;
			context = AppEnv.getContext();
			started = true;
			item = new ScanItem();
			item.setEnumType("privacy_record_enum");
			item.setChildEnumType(getChildType());
			item.setPackageName(getChildType());
			item.setNeedRepair(true);
			items.clear();
			items.add(item);
		}
		return result;
	}  

	
	@Override
	public long getTotalSize() {
		return 1;
	}
	
	@Override
	public ScanItem nextItem() {
		ScanItem result = null;
		// started is cleared on the first call, so later calls return null until isDone runs
		// again.
		if (started) {
			started = false;
			result = item;
		}
		return result;
	}
	
	@Override
	public boolean acceptItem(ScanItem scanItem) {
		boolean result = false;
		if (scanItem == null || item == null) {
			result = false;
		} else {
			result = true;
			item.setChild(getChildItems());
		}
		return result;
	}
	
	public abstract String getChildType();
	public abstract List<ScanItem> getChildItems();
		

}
