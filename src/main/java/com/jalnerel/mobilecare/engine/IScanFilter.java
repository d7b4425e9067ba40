/*
 * Contract for a typed filter that tests scan items or files and exposes the parent item that
 * matches are placed under.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

public interface IScanFilter {
	public boolean init();

	public boolean isMatch(ScanItem scanItem);
	
	public boolean matchFile(File f);

	public String getType();

	public ScanItem getParent();

	public void setScanIgnore(IScanIgnore scanIgnore);
}
