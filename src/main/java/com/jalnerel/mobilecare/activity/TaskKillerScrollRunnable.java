/*
 * Removes the visible pending rows one at a time, reposting itself every 100 ms. Once index
 * reaches the smaller of the visible row count and the pendingViews size, it posts the removal
 * runnable.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class TaskKillerScrollRunnable implements Runnable
{
	final TaskKillerActivity activity;
	int index;
	int visibleCount;

	TaskKillerScrollRunnable(TaskKillerActivity activity)
	{
		this.activity = activity;
		index = 0;
		// Captured once at construction: for example, rows 2 through 6 visible gives 5.
		visibleCount = activity.itemList.getLastVisiblePosition() - activity.itemList.getFirstVisiblePosition() + 1;
	}

	@Override
	public void run()
	{
		if (index >= (visibleCount > activity.pendingViews.size() ? activity.pendingViews.size() : visibleCount))
		{
			activity.mHandler.post(new TaskKillerRemoveRunnable(this));
		}
		else
		{
			View view = activity.pendingViews.get(index);
			activity.mHandler.postDelayed(this, 100);
			// Clearing autoRefresh stops the animation end listener from sending message 1 while
			// rows are still being removed.
			activity.autoRefresh = false;
			activity.removeItemView(view);
			index++;
		}
	}

}
