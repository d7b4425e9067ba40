/*
 * Starts MobileCareService when the RESTART_ACTION broadcast arrives; other actions are ignored.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.service.MobileCareService;

public class RestartServiceReceiver extends BroadcastReceiver {

	/**
	 * Custom action string that a sender must use for this receiver to act.
	 */
	public static final String RESTART_ACTION = "android.action.receiver.restartservice";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (RESTART_ACTION.equals(intent.getAction())) {
			Intent serviceIntent = new Intent(context, MobileCareService.class);
			context.startService(serviceIntent);
		}
	}

}
