/*
 * Animates the result size count. Each run adds stepCount to previousSize, caps it at sizeValue
 * and shows the number with its unit in two text sizes. It reposts itself after progressLimit
 * until the target is reached, then sets canExit.
 */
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
		
		activity.previousSize += activity.stepCount;
		// Capping lets the equality check below end the loop. For example, with a step of 30 from
		// 90 toward 100, it shows 100 rather than 120.
		if (activity.previousSize > activity.sizeValue)
		{
			activity.previousSize = activity.sizeValue;
		}
		
		String[] contents = {Long.toString(activity.previousSize), activity.unit};
		int[] sizes = {activity.titleSizePx, activity.subtitleSizePx};
		activity.sizeView.setText(StringUtils.buildSizedText(contents, sizes));
		if (activity.previousSize == activity.sizeValue)
		{
			activity.canExit = true;
		}
		else
		{
			activity.sizeView.postDelayed(this, activity.progressLimit);
		}
	}

}
