package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;

class TaskKillerMessageHandler implements IntentListener
{
	final TaskKillerActivity activity;

	TaskKillerMessageHandler(TaskKillerActivity a)
	{
		activity = a;
	}

	@Override
	public void onEvent(Intent intent)
	{
		String operation = intent.getAction();
		// Only killProcessAction is handled; it is forwarded as message 3 to run on the handler's
		// thread.
		if (EventBus.killProcessAction.equals(operation))
		{
			activity.handler.sendEmptyMessage(3);
		}
	}
}
