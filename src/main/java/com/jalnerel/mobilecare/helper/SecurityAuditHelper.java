/*
 * Checks device settings that affect security and returns one ScanItem per setting, typed by the
 * AUDIT_TYPE constants, with needRepair set when the setting is in its flagged state. Each state
 * is read through a PowerControlTask.
 */
package com.jalnerel.mobilecare.helper;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;

public class SecurityAuditHelper {

	 public static final String AUDIT_TYPE_ANDROID_BEAM = "at_android_beam";

	 public static final String AUDIT_TYPE_BLUETOOTH = "at_bluetooth";

	 public static final String AUDIT_TYPE_DEBUG_MODE = "at_debug_mode";

	 public static final String AUDIT_TYPE_GPS = "at_gps";

	 public static final String AUDIT_TYPE_NFC = "at_nfc";

	 public static final String AUDIT_TYPE_SCREEN_LOCK = "at_screen_lock";

	 public static final String AUDIT_TYPE_WIFI_SECURITY = "at_wifi_security";

	 private PowerControlTask powerControlTask = new PowerControlTask();

	 /**
	  * Each checksecurityAudit call appends to this same list, so a second call returns the
	  * earlier items followed by the new ones.
	  */
	 private ArrayList<ScanItem> securityAudits = new ArrayList<ScanItem>();

	 public ArrayList<ScanItem> checksecurityAudit(){
		 ScanItem item;
		 try{
			 // Looper.prepare throws a RuntimeException if the thread already has a Looper, so
			 // catching it lets the audit run on either kind of thread.
			 Looper.prepare();
		 }catch(RuntimeException e){
			 //不用处理
		 }
	     //screen lock
		 item=new ScanItem();
	     item.setEnumType(AUDIT_TYPE_SCREEN_LOCK);
		 if(!powerControlTask.isEnableScreenLock()){
			 item.setNeedRepair(true);
		 }else{
			 item.setNeedRepair(false);
		 }
		 securityAudits.add(item);
	     //Wifi security
		 if(powerControlTask.isWifiOpen()){
			 item=new ScanItem();
			 item.setEnumType(AUDIT_TYPE_WIFI_SECURITY);
			 if(!powerControlTask.isWifiSecurity()){
				 item.setNeedRepair(true);
			 }else{
				 item.setNeedRepair(false);
			 }
			 securityAudits.add(item);
		 }
	     //Bluetooth
		 item=new ScanItem();
		 item.setEnumType(AUDIT_TYPE_BLUETOOTH);
		 // Any state value other than BluetoothAdapter.STATE_OFF is flagged.
		 if(BluetoothAdapter.STATE_OFF != powerControlTask.getBluetoothState()){
			 item.setNeedRepair(true);
		 }else{
			 item.setNeedRepair(false);
		 }
		 securityAudits.add(item);
	     //Gps
		 item=new ScanItem();
		 item.setEnumType(AUDIT_TYPE_GPS);
		 if(powerControlTask.isGpsOpen()){
			 item.setNeedRepair(true);
		 }else{
			 item.setNeedRepair(false);
		 }
		 securityAudits.add(item);
		 //NFC
		 if(DeviceUtil.hasNFC()){
			  // An exception here drops the rest of the block. If the NFC check throws, neither
			  // the NFC nor the Beam item is added; if the Beam check throws, the NFC item is
			  // already in the list.
			  try {
				  item=new ScanItem();
				  item.setEnumType(AUDIT_TYPE_NFC);
				  if(powerControlTask.isNfcEnable()){
					  item.setNeedRepair(true);
				  }else{
					  item.setNeedRepair(false);
				  }
				  securityAudits.add(item);
	        	  //Android Beam
	        	  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					  item=new ScanItem();
					  item.setEnumType(AUDIT_TYPE_ANDROID_BEAM);
					  if(powerControlTask.isAndroidBeamEnable()){
						  item.setNeedRepair(true);
					  }else{
						  item.setNeedRepair(false);
					  }
					  securityAudits.add(item);
	        	  }
			  } catch (Exception e) {
			  }
		  }
	     //usb debug
		 item=new ScanItem();
		 item.setEnumType(AUDIT_TYPE_DEBUG_MODE);
		 // ADB being enabled sets needRepair; this item is always the last one added.
		 if(powerControlTask.getAdbEnabled()){
			 item.setNeedRepair(true);
		 }else{
			 item.setNeedRepair(false);
		 }
		 securityAudits.add(item);
		return securityAudits;
	 }

	 /**
	  * Resolves a string resource through the application context rather than one supplied by the
	  * caller.
	  */
	 public String getString(int id){
			Context ctx=ApplicationUtil.getAppContext();
			Resources res = ctx.getResources();
			return res.getString(id);
	 }
}
