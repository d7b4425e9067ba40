/*
 * Event bus listener that turns a kill process event into message 3 on the task killer activity's
 * handler, so the follow-up runs on that handler's thread; other actions are ignored.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.MessageListener;

class TaskKillerMessageHandler implements MessageListener
{
	final TaskKillerActivity activity;

	TaskKillerMessageHandler(TaskKillerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onMessageReceived(Intent intent)
	{
		String operation = intent.getAction();
		if (EventBus.killProcessAction.equals(operation))
		{
			activity.mHandler.sendEmptyMessage(3);
		}
	}
}
