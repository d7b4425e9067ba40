/*
 * Event bus listener for app start events. It holds no reference to any activity and touches only
 * the static field on the task killer class.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.MessageListener;

final class TaskKillerBroadcastHandler implements MessageListener
{

	@Override
	public void onMessageReceived(Intent intent)
	{
		String operation = intent.getAction();
		if (EventBus.actionAppStartAction.equals(operation))
		{
			// Any app-start event resets the shared static lastKillTime to 0.
			TaskKillerActivity.lastKillTime = 0;
		}
	}

}
