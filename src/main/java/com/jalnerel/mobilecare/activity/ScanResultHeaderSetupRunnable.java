/*
 * Stores the content container's measured height as the sticky layout's original header height and
 * then sets canExit, in that order.
 */
package com.jalnerel.mobilecare.activity;

class ScanResultHeaderSetupRunnable implements Runnable
{
	final ScanResultActivity activity;
	
	ScanResultHeaderSetupRunnable(ScanResultActivity activity)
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
