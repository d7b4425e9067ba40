package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.model.ScanItem;

class TaskKillerItemClickListener implements
		AdapterView.OnItemClickListener
{
	final TaskKillerActivity activity;

	TaskKillerItemClickListener(TaskKillerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		synchronized (activity.lock)
		{
			// id is used directly as the scanItems index, so negative ids are ignored.
			if (id < 0)
			{
				return;
			}
			ScanItem item = TaskKillerActivity.scanItems.get((int) id);
			activity.showItemMenu(view, item);
		}
	}
}
