/*
 * Broadcast receiver that refreshes the audit activity's items on every broadcast it receives. The
 * intent's action and extras are not read, so the filter it is registered with decides what
 * triggers it.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SecurityAuditReceiver extends BroadcastReceiver
{
	final SecurityAuditActivity activity;
	
	SecurityAuditReceiver(SecurityAuditActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.refreshItems();
	}

}
