/*
 * Turns numbered messages for the anti-theft screen into UI updates. Message 1 shows the loading
 * indicator. Message 2 hides it and opens the URL carried in msg.obj. Message 3 hides it and
 * reports a location failure.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class AntiTheftMessageHandler implements Handler.Callback
{
	final AntiTheftActivity activity;
	
	AntiTheftMessageHandler(AntiTheftActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Returning true marks the message handled, so a finishing activity drops it without
		// touching its views.
		if (activity.isFinishing())
		{
			return true;
		}
		
		switch (msg.what)
		{
		case 1:
			activity.showLoading();
			break;
		case 2:
		{
			activity.dismissLoading();
			// For message 2, msg.obj must be non-null; its toString value is used as the URL.
			String url = msg.obj.toString();
			AppDetailsIntents.open(url);
		} break;
		case 3:
			activity.dismissLoading();
			// If either location provider is on, the failure is shown as a plain error. Otherwise
			// a non-cancelable dialog says location service is off.
			if (activity.safeHelper.isGPSEnabled() || activity.safeHelper.isNetworkProviderEnabled())
			{
				activity.showMessageDialog(activity.getLocalString("get_location_error"));
			}
			else
			{
				MessageDialog dialog = new MessageDialog(activity);
				dialog.setCancelable(false);
				dialog.setMessage(activity.getLocalString("location_service_disabled"));
				dialog.setPositiveButton(activity.getLocalString("ok"), new ButtonClickListener2(this));
				dialog.show();
			}
			break;
		}
		return true;
	}

}
