/*
 * Waits for the battery tip layout, then records the options panel's measured height as the slide
 * distance and asks the activity's handler to refresh the switch with message 256.
 */
package com.jalnerel.mobilecare.activity;

import android.view.ViewTreeObserver;

class BatteryTipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BatteryTipActivity activity;
	boolean layoutDone;
	
	BatteryTipLayoutListener(BatteryTipActivity activity) {
		this.activity = activity;
		layoutDone = false;
	}
	
	@Override
	public void onGlobalLayout() {
		// Layout passes repeat, so the flag limits the measuring and the refresh message to the
		// first pass.
		if (!layoutDone) {
			layoutDone = true;
			activity.slideDistance = activity.optionsPanel.getMeasuredHeight();
			
			// 布局完成后刷新提醒开关状态
			activity.messageHandler.sendEmptyMessage(256);
		}
	
	}

}
