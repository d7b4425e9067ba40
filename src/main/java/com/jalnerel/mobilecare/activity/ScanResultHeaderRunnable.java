/*
 * Gives the sticky layout the content container's current height as its original header height. It
 * must run after layout, since an unmeasured view reports zero.
 */
package com.jalnerel.mobilecare.activity;

class ScanResultHeaderRunnable implements Runnable
{
	final ScanResultActivity activity;
	
	ScanResultHeaderRunnable(ScanResultActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.stickyLayout.setOriginalHeaderHeight(activity.contentContainer.getHeight());
	}
}
