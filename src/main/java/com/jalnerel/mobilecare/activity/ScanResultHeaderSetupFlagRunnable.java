/*
 * Gives the sticky layout the content container's measured height as its original header height,
 * then sets canExit.
 */
package com.jalnerel.mobilecare.activity;

class ScanResultHeaderSetupFlagRunnable implements Runnable
{
	final ScanResultActivity activity;
	
	ScanResultHeaderSetupFlagRunnable(ScanResultActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.stickyLayout.setOriginalHeaderHeight(activity.contentContainer.getHeight());
		activity.canExit = true;
	}

}
