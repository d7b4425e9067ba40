/*
 * Final step of the row removal sequence: drops every scan item flagged as needing repair from the
 * shared list, then sends message 4 to the activity handler.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.model.ScanItem;

class TaskKillerRemoveRunnable implements Runnable
{
	final TaskKillerScrollRunnable task;

	TaskKillerRemoveRunnable(TaskKillerScrollRunnable task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		// Walking from the end keeps the indexes of items not yet visited valid while items are
		// removed.
		for (int i = TaskKillerActivity.scanItems.size() - 1; i >= 0; i--)
		{
			ScanItem item = TaskKillerActivity.scanItems.get(i);
			if (item.needRepair())
			{
				TaskKillerActivity.scanItems.remove(i);
			}
		}
		task.activity.mHandler.sendEmptyMessage(4);
	}
}
