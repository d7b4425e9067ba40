/*
 * Tracks the row removal animations on the task killer screen. Each start raises processedCount,
 * marks the activity busy and makes the mask view clickable. Each end lowers the count and hides
 * the animated view.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.animation.Animation;

class TaskKillerAnimationListener implements Animation.AnimationListener
{
	final TaskKillerActivity activity;
	final View view;

	TaskKillerAnimationListener(TaskKillerActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation arg0)
	{
		activity.processedCount++;
		activity.busy = true;
		activity.maskView.setClickable(true);
	}

	@Override
	public void onAnimationRepeat(Animation arg0)
	{
	}

	@Override
	public void onAnimationEnd(Animation arg0)
	{
		activity.processedCount--;
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
		// Only when the last running animation ends, and only if autoRefresh is set, is message 1
		// sent to the activity handler.
		if (activity.processedCount <= 0 && activity.autoRefresh)
		{
			activity.mHandler.sendEmptyMessage(1);
			activity.autoRefresh = true;
		}
	}
}
