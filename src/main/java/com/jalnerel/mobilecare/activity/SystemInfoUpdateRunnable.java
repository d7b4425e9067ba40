/*
 * Posts a message with what set to 1 to the system info handler, so the statistics are refreshed
 * on that handler's thread.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Message;

class SystemInfoUpdateRunnable implements Runnable
{
	final SystemInfoActivity activity;
	
	SystemInfoUpdateRunnable(SystemInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		Message msg = Message.obtain();
		msg.what = 1;
		activity.handler.sendMessage(msg);
	}
	
}
