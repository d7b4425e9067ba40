/*
 * Shows a one-shot battery summary in a dialog list: it reads the last sticky
 * ACTION_BATTERY_CHANGED broadcast, turns status, health, plug type, level, voltage, temperature
 * and technology into display strings, and binds six label/value rows to a SimpleAdapter through
 * the keys "name" and "content". The constructor must run getDatas before building the adapter,
 * because the adapter wraps mList. The dialog's button dismisses it and clears both lists.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class BatteryInfoHelper {
	private Context mContext;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private ArrayList<String> mInfoList;
	private ArrayList<HashMap<String,String>> mList;
	private BatteryInfo mBatteryInfo;
	/**
	 * Label resources in row order; getDatas indexes this array with the position in mInfoList, so
	 * both must keep the same six entries in the same order.
	 */
	private int[] nameId = {R.string.battery_info_status,R.string.battery_info_health,
			R.string.battery_info_level,R.string.battery_info_voltage,R.string.battery_info_temperature,
			R.string.battery_info_technology};
	
	/**
	 * Holds the parsed fields between calls; it is created once and reused, so a code that matches
	 * no case keeps the text from an earlier call, or the empty initial value.
	 */
	class BatteryInfo{
		public String mBatteryStatus = "";
		public String mBatteryHealth = "";
		public int mBatteryLevel = 0;
		public String mBatteryPlugged = "";
		public double mBatteryVoltage;
		public double mBatteryTemperature;
		public String mBatteryTechnology = "";
	}
	
	public BatteryInfoHelper(View view,final FreeRockDialog mFreeRockDialog){
		this.mContext = ApplicationUtil.getAppContext();
		mListView = view.findViewById(R.id.battery_info_listView);  
		Button mButton = view.findViewById(R.id.view_button);
		// Fills mList first, since the SimpleAdapter below binds to that list object.
		getDatas();
		mAdapter = new SimpleAdapter(mContext, mList,R.layout.battery_info_item,
				new String[]{"name","content"},new int[]{R.id.view_name,R.id.view_content});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the dialog and then empties the lists; mList and mInfoList are null
				// afterwards until getDatas runs again.
				mFreeRockDialog.dismiss();
				clearDatas();
			}
		});
		mListView.setAdapter(mAdapter);
	}
	
	public void clearDatas(){
		if(mList!=null){
			mList.clear();
			mList=null;
		}
		if(mInfoList!=null){
			mInfoList.clear();
			mInfoList=null;
		}
	}
	
	
	public void getDatas(){
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver registers nothing; it only returns the current sticky
		// battery Intent.
		Intent batteryStatus = mContext.registerReceiver(null,filter);
		// Drops the previous rows so each call builds the lists from scratch.
		clearDatas();
		if(mBatteryInfo==null){
			mBatteryInfo = new BatteryInfo();
		}
		mList = new ArrayList<HashMap<String,String>>();
		mInfoList = new ArrayList<String>();
		 // A missing status extra falls back to 0, which matches no case, so the status text is
		 // left as it was.
		 int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
	     int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
         // temp holds the plug type, not a temperature.
         int temp = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED,0);
         switch (status) {
	        case BatteryManager.BATTERY_STATUS_UNKNOWN:
	        	mBatteryInfo.mBatteryStatus = mContext.getString(R.string.battery_info_unknown);
	            break;
	        case BatteryManager.BATTERY_STATUS_CHARGING:
	        	mBatteryInfo.mBatteryStatus =  mContext.getString(R.string.battery_info_status_charing);
	        	break;
	        case BatteryManager.BATTERY_STATUS_DISCHARGING:
	        	mBatteryInfo.mBatteryStatus =  mContext.getString(R.string.battery_info_status_discharing);
	        	break;
	        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
	        	mBatteryInfo.mBatteryStatus =  mContext.getString(R.string.battery_info_status_not_charing);
	            break;
	        case BatteryManager.BATTERY_STATUS_FULL:
	        	mBatteryInfo.mBatteryStatus =  mContext.getString(R.string.battery_info_status_full);
	            break;
         }
         switch (health) {
	        case BatteryManager.BATTERY_HEALTH_UNKNOWN:
	        	mBatteryInfo.mBatteryHealth = mContext.getString(R.string.battery_info_unknown);
	            break;
	        case BatteryManager.BATTERY_HEALTH_GOOD:
	        	mBatteryInfo.mBatteryHealth =  mContext.getString(R.string.battery_info_health_good);
	        	break;
	        case BatteryManager.BATTERY_HEALTH_OVERHEAT:
	        	mBatteryInfo.mBatteryHealth =  mContext.getString(R.string.battery_info_health_overheat);
	            break;
	        case BatteryManager.BATTERY_HEALTH_DEAD:
	        	mBatteryInfo.mBatteryHealth =  mContext.getString(R.string.battery_info_health_dead);
	            break;
	        case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
	        	mBatteryInfo.mBatteryHealth =  mContext.getString(R.string.battery_info_health_voltage);
	            break;
	        case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
	        	mBatteryInfo.mBatteryHealth =  mContext.getString(R.string.battery_info_health_unspecified_failure);
	            break;
	        default:
	            break;
         }
         int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
         mBatteryInfo.mBatteryLevel = level;
         // Only AC and USB are mapped; any other value, including 0 when unplugged, leaves
         // mBatteryPlugged unchanged.
         switch(temp){
         case BatteryManager.BATTERY_PLUGGED_AC:
        	 mBatteryInfo.mBatteryPlugged = mContext.getString(R.string.battery_info_plugged_ac);
             break;
         case BatteryManager.BATTERY_PLUGGED_USB:
        	 mBatteryInfo.mBatteryPlugged = mContext.getString(R.string.battery_info_plugged_usb);
             break;
         default:
         	break;
         }
         // EXTRA_VOLTAGE is read as millivolts: 4012 becomes 4.012, shown as "4.01V".
         mBatteryInfo.mBatteryVoltage =  batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)/1000.0;
         // EXTRA_TEMPERATURE is read as tenths of a degree Celsius: 315 becomes 31.5.
         mBatteryInfo.mBatteryTemperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10.0;
         mBatteryInfo.mBatteryTechnology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
         // Celsius to Fahrenheit: 31.5 gives 32 + 283.5 / 5 = 88.7, shown as "31.5℃/88.7℉".
         double temperatureF =  32+(9.0*mBatteryInfo.mBatteryTemperature)/5;
		 DecimalFormat decimal1 =new DecimalFormat("#0.00"); // 处理数据
		 DecimalFormat decimal =new DecimalFormat("#0.0"); // 处理数据
		 String mStatusStr = "";
		 // The plug type is shown in parentheses after the status, for example "Charging(AC)", and
		 // is omitted when empty.
		 if("".equals(mBatteryInfo.mBatteryPlugged)){
			 mStatusStr = "";
		 }else{
			 mStatusStr = "("+mBatteryInfo.mBatteryPlugged+")";
		 }
		 mInfoList.add(mBatteryInfo.mBatteryStatus+mStatusStr);
		 mInfoList.add(mBatteryInfo.mBatteryHealth);
		 mInfoList.add(""+String.valueOf(mBatteryInfo.mBatteryLevel)+"%");
		 mInfoList.add(""+String.valueOf(decimal1.format(mBatteryInfo.mBatteryVoltage))+"V");
		 mInfoList.add(""+String.valueOf(decimal.format(mBatteryInfo.mBatteryTemperature))+"℃"+"/"+String.valueOf(decimal.format(temperatureF))+"℉");
		 mInfoList.add(""+mBatteryInfo.mBatteryTechnology);
		 int size = mInfoList.size();
		 // Pairs each value with the label at the same index in nameId to form one list row.
		 for(int i=0;i<size;i++){
			 HashMap<String,String> mMap = new HashMap<String, String>();
			 mMap.put("name", mContext.getString(nameId[i]));
			 mMap.put("content", mInfoList.get(i));
			 mList.add(mMap);
		 }
	}
	
}
