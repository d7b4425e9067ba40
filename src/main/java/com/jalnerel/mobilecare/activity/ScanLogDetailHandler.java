/*
 * Sets the title to the date of the found log and then starts a ScanLogDetailLoadTask to load the
 * entries. Any message triggers this; msg.what is not checked.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.util.DateUtils;

class ScanLogDetailHandler extends Handler
{
	final ScanLogDetailActivity activity;
	
	ScanLogDetailHandler(ScanLogDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		if(activity.isFinishing()){
			return;
		}
		
		long lastModified = 0;
		// logFile takes priority. If it is null, currentFile must be non-null; ScanLogLoaderThread
		// only sends a message when one of them is set.
		if(activity.logFile != null)
		{
			lastModified = activity.logFile.lastModified();
		}
		else
		{
			lastModified = activity.currentFile.lastModified();
		}
		String date = DateUtils.formatMillis(lastModified, "yyyy-MM-dd");
		activity.titleText.setText(date);
		
		ScanLogDetailLoadTask task = new ScanLogDetailLoadTask(activity);
		task.execute(new String[]{null, null});
	}

}
