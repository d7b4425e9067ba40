/*
 * Finishes the system info activity whenever the dialog this listener is attached to is cancelled,
 * for example by the back key.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;

class SystemInfoCancelListener implements DialogInterface.OnCancelListener
{
	final SystemInfoActivity activity;
	
	SystemInfoCancelListener(SystemInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.finish();
	}
	
}
