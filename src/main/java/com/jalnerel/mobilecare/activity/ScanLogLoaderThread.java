/*
 * Worker thread that finds the latest logs for arguments 0 and 4 and stores them on the activity.
 * If either exists, it sets loaded and sends message 0 so the detail handler loads them. If
 * neither is found, nothing is sent.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.ScanLogger;

class ScanLogLoaderThread extends Thread
{
	final ScanLogDetailActivity activity;
	
	ScanLogLoaderThread(ScanLogDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		ScanLogger logger = new ScanLogger();
		activity.logFile = logger.findLatestLog(0);
		activity.currentFile = logger.findLatestLog(4);
		if (activity.logFile != null || activity.currentFile != null)
		{
			// loaded is set before the message is sent, because the load task checks it to decide
			// which files to read.
			activity.loaded = true;
			activity.handler.sendEmptyMessage(0);
		}
		
	}

}
