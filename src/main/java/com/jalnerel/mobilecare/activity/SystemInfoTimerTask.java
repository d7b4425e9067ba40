/*
 * Timer task that, on each tick, posts a message with what set to 1 to the activity's handler, so
 * the refresh runs on the handler's thread.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Message;

import java.util.TimerTask;

class SystemInfoTimerTask extends TimerTask
{
	final SystemInfoActivity activity;
	
	SystemInfoTimerTask(SystemInfoActivity activity)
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
