/*
 * Handler that answers every message, whatever its code, by refreshing the system info statistics
 * while holding a lock on the handler itself.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

class SystemInfoHandler extends Handler
{
	final SystemInfoActivity activity;
	
	SystemInfoHandler(SystemInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		synchronized (this)
		{
			activity.refreshStats();
		}
		super.handleMessage(msg);
	}
	
}
