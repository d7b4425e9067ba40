package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;

final class TaskKillerBroadcastHandler implements IntentListener
{

	@Override
	public void onEvent(Intent intent)
	{
		String operation = intent.getAction();
		if (EventBus.actionAppStartAction.equals(operation))
		{
			// Any app-start event resets the shared static lastCleanTime to 0.
			TaskKillerActivity.lastCleanTime = 0;
		}
	}

}
