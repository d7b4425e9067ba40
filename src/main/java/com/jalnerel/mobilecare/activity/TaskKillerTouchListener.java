/*
 * Touch listener that records action 40 with the install tracker on every touch event. It returns
 * false, so the event still reaches the view's normal handling.
 */
package com.jalnerel.mobilecare.activity;

import android.view.MotionEvent;
import android.view.View;

import com.jalnerel.mobilecare.statistic.InstallTracker;

class TaskKillerTouchListener implements View.OnTouchListener
{
	final TaskKillerActivity activity;

	TaskKillerTouchListener(TaskKillerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		InstallTracker.recordAction( 40);
		return false;
	}

}
