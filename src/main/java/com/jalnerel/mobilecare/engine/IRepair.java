/*
 * Contract for a named repair action applied to scan items, with setup and cleanup hooks.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public interface IRepair { 
	
	public boolean init();
	
	public boolean start(ScanItem scanItem);	
	
	public void clean();
	
	public String getRepairType();
}
