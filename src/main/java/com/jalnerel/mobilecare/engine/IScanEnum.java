/*
 * Contract for an enumerator that hands out scan items one at a time, tests items with match,
 * reports totals and results, and takes an ignore list.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.List;

public interface IScanEnum {
	
	public boolean init();
	
	public ScanItem get();
	
	public long getTotalCount();
	
	public String getEnumType();
	
	public List<ScanItem> getResult();
	
	public boolean match(ScanItem scanItem);
	
	public void clean();
	
	public void stop();
	
	public void setScanIgnore(IScanIgnore scanIgnore);
}
