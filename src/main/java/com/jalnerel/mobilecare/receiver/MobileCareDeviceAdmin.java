/*
 * Device admin receiver: it returns a localized warning when the user asks to disable admin
 * rights, shows a long toast when they are enabled, and does nothing once they are disabled.
 */
package com.jalnerel.mobilecare.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.util.Logger;

public class MobileCareDeviceAdmin extends DeviceAdminReceiver {

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		// Android shows this text to the user in the confirmation before deactivation.
		return StringResources.getString("settings_device_manager_disable");
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		Logger.debug("onEnabled = " + intent.toString());
		Toast.makeText(context, StringResources.getString("settings_device_manager_enable"), Toast.LENGTH_LONG).show();
	}
}
