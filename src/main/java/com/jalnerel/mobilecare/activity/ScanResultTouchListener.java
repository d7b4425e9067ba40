package com.jalnerel.mobilecare.activity;

import android.view.MotionEvent;

import com.jalnerel.mobilecare.customview.StickyTouchInterceptor;

class ScanResultTouchListener implements StickyTouchInterceptor
{
	final ScanResultActivity activity;
	
	ScanResultTouchListener(ScanResultActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean canExpandHeader(MotionEvent event)
	{
		// The result of resultHelper.isAtTop is returned as is. The event itself is never
		// inspected.
		return activity.resultHelper.isAtTop();
	}

}
