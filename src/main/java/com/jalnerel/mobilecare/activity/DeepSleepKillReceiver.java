/*
 * Handles the result broadcast of a process kill: when the result code is 0, it removes the
 * package named in the "package" extra from the deep sleep activity's list. Any other result code
 * is only logged.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.util.Logger;

class DeepSleepKillReceiver extends BroadcastReceiver
{
	final TaskDeepSleepActivity activity;
	
	DeepSleepKillReceiver(TaskDeepSleepActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean success = getResultCode() == 0;
		String pos = intent.getExtras().getString("package");
		Logger.logError("收到了杀死进程广播---pos:"+pos+" status:"+success);

		if(success)
			activity.removeApp(pos);
	}
}
