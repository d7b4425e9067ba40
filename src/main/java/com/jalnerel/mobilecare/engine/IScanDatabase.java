/*
 * Contract for a typed scan that produces a list of scan items and a count, can be stopped and
 * cleaned, and takes an ignore list.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.List;

public interface IScanDatabase {

	public boolean init();
	
	public void scan();
	
	public String getType();
	
	public List<ScanItem> getResult();
	
	public long getCount();
	
	public void clean();
	
	public void stop();

	public void setScanIgnore(IScanIgnore scanIgnore);
}
