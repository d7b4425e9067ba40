/*
 * ORMLite entity for the wifi_security_mode table, storing a BSSID and the time it was last
 * connected. The fields are mapped to explicit column names, so queries must use "wifi_bbsid" and
 * "wifi_connected_last_time", not the field names. id is generated on insert and has no accessor.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "wifi_security_mode")
public class WifiSecurityMode{
	
	@DatabaseField(generatedId = true)
	private int  id;
	
	@DatabaseField(columnName = "wifi_bbsid")
 	private String mWifiBBSID;
	
	@DatabaseField(columnName = "wifi_connected_last_time")
	private long mWifiConnectedLastTime;
	
	public String getmWifiBBSID() {
		return mWifiBBSID;
	}
	public void setmWifiBBSID(String mWifiBBSID) {
		this.mWifiBBSID = mWifiBBSID;
	}
	public long getmWifiConnectedLastTime() {
		return mWifiConnectedLastTime;
	}
	public void setmWifiConnectedLastTime(long mWifiConnectedLastTime) {
		this.mWifiConnectedLastTime = mWifiConnectedLastTime;
	}
	
	/**
	 * Output starts with a comma and has no "=" after id: id 3 gives
	 * ",id3,mWifiBBSID=...,mWifiConnectedLastTime=...".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(",id").append(id);
		builder.append(",mWifiBBSID=").append(mWifiBBSID);
		builder.append(",mWifiConnectedLastTime=").append(mWifiConnectedLastTime);
		return builder.toString();
	}
 	
}
