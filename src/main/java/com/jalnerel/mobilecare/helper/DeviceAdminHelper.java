/*
 * Static helpers for this app's device administrator receiver: they check whether it is active,
 * deactivate it, and open the system screen where the user grants it. Each one gets its context
 * from ApplicationUtil, so callers pass nothing in.
 */
package com.jalnerel.mobilecare.helper;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnerel.mobilecare.receiver.MobileCareDeviceAdmin;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class DeviceAdminHelper {
	
	/**
	 * 是否启用DeviceAdmin
	 * @return
	 */
	public static boolean isEnableDeviceAdmin(){
		 boolean result = false;
		 // Below FROYO the check is skipped, so older devices are always reported as not enabled.
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			 ComponentName componentName = new ComponentName(
					 ApplicationUtil.getAppContext(),MobileCareDeviceAdmin.class);
			 DevicePolicyManager devicePolicyManager= (DevicePolicyManager) ApplicationUtil.getAppContext()
					 .getSystemService(Context.DEVICE_POLICY_SERVICE);
			 result = devicePolicyManager.isAdminActive(componentName);
		 }
		 return result;
	 }

	/**
	 * 注销设备管理
	 */
	 public static void removeDeviceAdmin(){
		 ComponentName componentName = new ComponentName(
				 ApplicationUtil.getAppContext(),MobileCareDeviceAdmin.class);
		 // Any exception is printed and swallowed, so callers get no signal that removal failed.
		 try {
			 DevicePolicyManager devicePolicyManager= (DevicePolicyManager) ApplicationUtil.getAppContext()
					 .getSystemService(Context.DEVICE_POLICY_SERVICE);
			 devicePolicyManager.removeActiveAdmin(componentName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 
	 /**
	  * 开启设备管理权限
	  */
	 public static void toDeviceAdmin(){
		 try{
			 Intent intent = new Intent();
			 intent.setAction(android.content.Intent.ACTION_VIEW);
			 // Targets the settings app's admin list by explicit package and class; if that
			 // activity is absent, the start throws and lands in the catch below.
			 intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"));
			 // Needed because the activity is started from the application context rather than
			 // from an activity.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 ApplicationUtil.getAppContext().startActivity(intent);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
}
