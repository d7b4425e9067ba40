/*
 * Repair handler tagged with the app scan type; init and start defer to BaseRepair, which both
 * report false.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class AppRepair extends BaseRepair {
	
	public AppRepair() {
		super();
		mRepairType = BaseScanEnum.ENUM_TYPE_APP;
	}

	@Override
	public boolean init() {
		return super.init();
	}

	@Override
	public boolean start(ScanItem item) {
		return super.start(item);
	}
}
