package com.jalnerel.mobilecare.model;

import com.jalnerel.mobilecare.util.StrUtil;

public class AccountInfo {
	public String email;
	public String password;
	public String token;
	public String key;
	// Account type, server and expiry times, subscription, trial status and code type, as the server sends them
	public int type;
	public long servertime;
	public long expiretime;
	public String subscriptionid;
	public int trialstatus;
	public int codetype;
	
	// 旧联系人记录
	public String[] oldContacts;
	// 旧通话记录
	public String[] oldCallLogs;
	
	/**
	 * Empty input returns null, not an empty array. split drops trailing empty fields, so "a,b,"
	 * gives two items.
	 */
	public String[] string2Array(String strSource){
		// 采用","来分割
		if(StrUtil.isEmpty(strSource)){
			return null;
		}
		return strSource.split(",");
	}
	
	/**
	 * A null or empty array returns null. Elements are joined as they are, so an element that
	 * contains a comma will not split back into the same array.
	 */
	public String array2String(String[] array){
		// 采用","来分割
		if(null == array || array.length == 0){
			return null;
		}
		StringBuffer strBuffer = new StringBuffer();
			int intIndex = 0;
			for(String curStr : array){
				// 不是第一个元素前面都要加个","
				if(intIndex > 0){
					strBuffer.append(",");
				}
				strBuffer.append(curStr);
				intIndex++;
			
		}
		return strBuffer.toString();
	}
}
