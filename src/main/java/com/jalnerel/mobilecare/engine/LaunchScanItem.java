/*
 * A scan item that carries a launch count, starting at 0, for ranking apps by use.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class LaunchScanItem extends ScanItem {

	private int launchCount = 0;
	
    public LaunchScanItem() {}

    public LaunchScanItem(ScanItem item) {
    	super(item);
    }

    public void setLaunchCount(int count) {
    	this.launchCount = count;
    }
    
    public void incrementLaunchCount() {
    	this.launchCount = launchCount + 1;
    }
    
    public int getLaunches() {
    	return launchCount;
    }
    
    /**
     * Same counter as getLaunches, widened to long for the base type.
     */
    @Override
    public long getLaunchCount() {
    	return launchCount;
    }

	public void setLaunches(int count) {
		this.launchCount = count;
	}
}
