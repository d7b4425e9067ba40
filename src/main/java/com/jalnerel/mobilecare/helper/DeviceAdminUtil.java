/*
 * Checks and revokes this app's device-administrator status through the system
 * DevicePolicyManager. Both methods identify the admin by the MobileCareDeviceAdmin receiver
 * component and use the application context from AppEnv.
 */
package com.jalnerel.mobilecare.helper;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.jalnerel.mobilecare.receiver.MobileCareDeviceAdmin;
import com.jalnerel.mobilecare.util.AppEnv;

public class DeviceAdminUtil {

	public static boolean isAdminActive() {
		Context context = AppEnv.getContext();
		DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE); 
	    ComponentName componentName = new ComponentName(context, MobileCareDeviceAdmin.class);
	    return policy.isAdminActive(componentName);
	}
	
	public static void removeAdmin () {
		Context context = AppEnv.getContext();
		try {
			DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName componentName = new ComponentName(context, MobileCareDeviceAdmin.class);
			// Any exception from revoking is printed and swallowed, so callers get no failure
			// signal; isAdminActive has no such guard.
			policy.removeActiveAdmin(componentName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
