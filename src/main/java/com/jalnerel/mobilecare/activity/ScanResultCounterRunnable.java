package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.StringUtils;

class ScanResultCounterRunnable implements Runnable
{
	final ScanResultActivity activity;
	
	ScanResultCounterRunnable(ScanResultActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		if(activity.isFinishing()){
			return;
		}
		
		// Adds progressLevel per tick, clamped to sizeValue. For example, level 30 and size 100
		// count 30, 60, 90, 100.
		activity.totalBytes += activity.progressLevel;
		if (activity.totalBytes > activity.sizeValue)
		{
			activity.totalBytes = activity.sizeValue;
		}
		
		String[] contents = {Long.toString(activity.totalBytes), activity.sizeUnit};
		int[] sizes = {activity.largeSizePx, activity.smallSizePx};
		activity.summaryView.setText(StringUtils.buildSizedText(contents, sizes));
		// Reposts itself every progressStep ms until the value reaches sizeValue, then allows
		// exit.
		if (activity.totalBytes == activity.sizeValue)
		{
			activity.canExit = true;
		}
		else
		{
			activity.summaryView.postDelayed(this, activity.progressStep);
		}
	}

}
