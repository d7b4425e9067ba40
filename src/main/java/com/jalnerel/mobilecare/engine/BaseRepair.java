/*
 * Default IRepair where init and start report failure and clean does nothing; subclasses set
 * mRepairType for getRepairType.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class BaseRepair implements IRepair {

	protected String mRepairType;
	
	@Override
	public boolean init() {
		return false;
	}

	@Override
	public void clean() {

	}

	@Override
	public boolean start(ScanItem item) {
		return false;
	}

	@Override
	public String getRepairType() {
		return mRepairType;
	}

}
