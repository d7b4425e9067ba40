/*
 * On the UI thread, calls onResume on the loader's activity again so the new icon is picked up,
 * unless the activity is finishing.
 */
package com.jalnerel.mobilecare.activity;

class ScanResultResumeRunnable implements Runnable
{
	final ScanResultIconLoader task;
	
	ScanResultResumeRunnable(ScanResultIconLoader task)
	{
		this.task = task;
	}
	
	@Override
	public void run()
	{
		if(!task.activity.isFinishing()){
			task.activity.onResume();
		}
	}

}
