package com.jalnerel.mobilecare.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ShortMessageInfo;

/**
 * Converts models to and from JSON with Gson, making a new Gson on each call. The create methods
 * reject null with IllegalArgumentException. The parse methods return null for null or empty
 * input. Malformed JSON throws from Gson.
 */
public class AddressBookJsonHelper {
	
	/**
	 * 创建联系人的Json字符串。
	 * @param contact {@link Contact}.
	 * @throws Exception
	 */
	public static String createContactJson(Contact contact)throws Exception{
		if(contact == null){
			throw new IllegalArgumentException("contact == null");
		}
		
		Gson gson = new Gson();
		return gson.toJson(contact);
	}
	
	/**
	 * 解析联系人的Json字符串
	 * @param contactJson
	 * @return {@link Contact}
	 * @throws Exception
	 */
	public static Contact parseContactJson(String contactJson)throws Exception{
		// Callers must handle a null result as well as an exception.
		if(TextUtils.isEmpty(contactJson)){
			return null;
		}
		
		Gson gson = new Gson();
		return gson.fromJson(contactJson, Contact.class);
	}
	
	/**
	 * 创建通话记录的Json字符串。
	 * @param callLogInfo {@link CallLogInfo}.
	 * @throws Exception
	 */
	public static String createCallLogJson(CallLogInfo callLogInfo)throws Exception{
		if(callLogInfo == null){
			throw new IllegalArgumentException("callLogInfo == null");
		}
		
		Gson gson = new Gson();
		return gson.toJson(callLogInfo);
	}
	
	/**
	 * 解析通话记录的Json字符串
	 * @param callLogJson
	 * @return {@link CallLogInfo}
	 * @throws Exception
	 */
	public static CallLogInfo parseCallLogJson(String callLogJson)throws Exception{
		if(TextUtils.isEmpty(callLogJson)){
			return null;
		}
		
		Gson gson = new Gson();
		return gson.fromJson(callLogJson, CallLogInfo.class);
	}
	/**
	 * 创建短信的Json字符串。
	 * @param smsInfo {@link ShortMessageInfo}.
	 * @throws Exception
	 */
	public static String createSMSJson(ShortMessageInfo smsInfo)throws Exception{
		if(smsInfo == null){
			throw new IllegalArgumentException("smsInfo == null");
		}
		
		Gson gson = new Gson();
		return gson.toJson(smsInfo);
	}
	
	/**
	 * 解析短信的Json字符串
	 * @param smsJson
	 * @return {@link ShortMessageInfo}
	 * @throws Exception
	 */
	public static ShortMessageInfo parseSMSJson(String smsJson)throws Exception{
		if(TextUtils.isEmpty(smsJson)){
			return null;
		}
		
		Gson gson = new Gson();
		return gson.fromJson(smsJson, ShortMessageInfo.class);
	}
}
