/*
 * Schedules the activity's pendingTask on sizeView after progressLimit, which adds a further delay
 * before that task starts.
 */
package com.jalnerel.mobilecare.activity;

class ScanResultDelayedRunnable implements Runnable
{
	final ScanResultActivity activity;
	
	ScanResultDelayedRunnable(ScanResultActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.sizeView.postDelayed(activity.pendingTask, activity.progressLimit);
	}

}
