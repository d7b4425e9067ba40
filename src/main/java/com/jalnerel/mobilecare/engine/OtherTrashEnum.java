/*
 * Reports one parent ScanItem per init as the sole result, and fills its children from the
 * subclass only when match receives an item. init returns false, leaving the results untouched,
 * when the child enum type is ignored.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.List;

public abstract class OtherTrashEnum extends BaseScanEnum {
	private boolean mIsFirst;
	protected Context mCtx;
	protected ScanItem parentScanItem = null;

	@Override
	public boolean init() {
		super.init();
		if (isIgnoreItem(getChildEnumType())) {
			return false;
		}
		mCtx = ApplicationUtil.getAppContext();
		mIsFirst = true;
		parentScanItem = new ScanItem();
		parentScanItem.setEnumType("privacy_record_enum");
		parentScanItem.setChildEnumType(getChildEnumType());
		parentScanItem.setPackageName(getChildEnumType());
		parentScanItem.setNeedRepair(true);
		// Clearing first keeps the parent as the only result across repeated init calls.
		mResults.clear();
		mResults.add(parentScanItem);
		return true;
	}

	@Override
	public long getTotalCount() {
		return 1;
	}

	@Override
	public ScanItem get() {
		// Yields the parent once; later calls return null until init resets the flag.
		if (mIsFirst) {
			mIsFirst = false;
			return parentScanItem;
		}
		return null;
	}

	@Override
	public boolean match(ScanItem item) {
		if (item != null && parentScanItem != null) {
			parentScanItem.setChild(getChildItems());
			return true;
		}
		return false;
	}

	public abstract List<ScanItem> getChildItems();

	public abstract String getChildEnumType();

}
