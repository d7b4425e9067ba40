package com.jalnerel.mobilecare.activity;

import android.view.MotionEvent;

import com.jalnerel.mobilecare.customview.TouchInterceptListener;

class ScanResultTouchListener implements TouchInterceptListener
{
	final ScanResultActivity activity;
	
	ScanResultTouchListener(ScanResultActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The result of bannerHelper.handleTouch is returned as is. The event itself is never
		// inspected.
		return activity.bannerHelper.handleTouch();
	}

}
