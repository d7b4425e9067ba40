/*
 * Loads scan log detail entries in the background. It shows the loading helper, fills the
 * activity's entries through loadLogFile off the main thread, and then sorts them newest first and
 * attaches a fresh adapter. When nothing loaded, it reveals the empty title instead.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import java.io.File;
import java.util.Collections;

import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.Logger;

class ScanLogDetailLoadTask extends BackgroundTask<String, Void, Void>
{
	final ScanLogDetailActivity activity;
	
	ScanLogDetailLoadTask(ScanLogDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		activity.helper.show();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(String... params)
	{
		// When loaded is set, every non-null found file is read. Otherwise params[0] must hold a
		// file path.
		if (activity.loaded)
		{
			if (activity.logFile != null)
			{
				activity.loadLogFile(activity.logFile);
			}
			
			if (activity.currentFile != null)
			{
				activity.loadLogFile(activity.currentFile);
			}
		}
		else
		{
			activity.loadLogFile(new File(params[0]));
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		activity.helper.hide();
		if (activity.entries != null && activity.entries.size() > 0)
		{
			Logger.debug("mLogList: " + activity.entries.size());
			// sort the data
			Collections.sort(activity.entries, new ScanLogDetailComparator(activity));
			activity.adapter = new ScanLogDetailAdapter(activity);
			activity.listView.setAdapter(activity.adapter);
		}
		else
		{
			activity.titleView.setVisibility(View.VISIBLE);
		}
	}
}
