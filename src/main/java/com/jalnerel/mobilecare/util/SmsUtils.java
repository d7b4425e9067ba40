/*
 * Deletes SMS rows by id or by thread, sends text split into parts, and adds a row to the inbox.
 * Each goes through the application context's content provider or the default SmsManager.
 */
package com.jalnerel.mobilecare.util;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SmsUtils {
	
	/**
	 * delete sms
	 * @param id
	 */
	public static boolean delete(int id){
		ContentResolver cr = ApplicationUtil.getAppContext().getContentResolver();
		// The int id is joined straight into the selection; the result is true only when at least
		// one row was removed.
		int result = cr.delete(Telephony.Sms.CONTENT_URI, "_id="+id, null);
		return result>0;
	}
	
	/**
	 * delete thread
	 * @param id
	 */
	public static boolean deleteThread(int id){
		ContentResolver cr = ApplicationUtil.getAppContext().getContentResolver();
		// Removes every message whose thread_id matches the given id.
		int result = cr.delete(Telephony.Sms.CONTENT_URI, "thread_id="+id, null);
		return result>0;
	}
	/**
	 * 发送短信
	 * @param number
	 * @param smsContent
	 */
	public static void send(String number,String smsContent)
	{ 
		SmsManager smsManager = SmsManager.getDefault(); 
		ArrayList<String> contentList = smsManager.divideMessage(smsContent);//短信内容分隔
		ArrayList<PendingIntent> sendIntentLists = new ArrayList<PendingIntent>(); 
		// One sent-status PendingIntent per part. Since every part uses the same action and
		// request code 0, getBroadcast returns the same PendingIntent each time. No delivery
		// intents are passed.
		for (int k = 0 ; k < contentList.size() ; k++) { 
			Intent intentDelivery = new Intent("ad.sms.sended"); 
			PendingIntent sendIntent = PendingIntent.getBroadcast(ApplicationUtil.getAppContext(), 0, intentDelivery, PendingIntent.FLAG_IMMUTABLE); 
			sendIntentLists.add(sendIntent); 
		} 
		smsManager.sendMultipartTextMessage(number, null, contentList, sendIntentLists, null); 
	} 
	
	/**
	 * 反射　发送短信
	 * @param number
	 * @param contentList
	 * @param sendPendingIntents
	 */
	public static void sendMsg( String number, ArrayList<String> contentList,  ArrayList<PendingIntent> sendPendingIntents) {
	   try {
			SmsManager smsManager = SmsManager.getDefault(); 
			// 取得SMSManager对应的class
			Class<?> smsManagerClass = SmsManager.getDefault().getClass();
			// getMethod finds only a public method with exactly these nine parameter types; when
			// none exists, the NoSuchMethodException is printed and nothing is sent.
			Class<?>[] types = new Class[] { String.class, String.class,ArrayList.class, ArrayList.class, ArrayList.class,Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE };
			Method sendMethod = smsManagerClass.getMethod("sendMultipartTextMessage", types);
			Object[] params = new Object[] { number, null, contentList, sendPendingIntents, null, false,
					0, 0, 0 };
			sendMethod.invoke(smsManager, params);
	   } catch (SecurityException e) {
			e.printStackTrace();
	   } catch (IllegalArgumentException e) {
			e.printStackTrace();
	   } catch (NoSuchMethodException e) {
			e.printStackTrace();
	   } catch (IllegalAccessException e) {
			e.printStackTrace();
	   }catch (InvocationTargetException e) {
			e.printStackTrace();
	   }
	}
	
	/**
	 * insert sms
	 * @param number
	 * @param content
	 * @return always true
	 */
	public static boolean insertSms(String number,String content)
	{
		ContentResolver cr = ApplicationUtil.getAppContext().getContentResolver();
		// In debug builds the number and body go to logcat through Logger.d.
		Logger.d("insert sms:"+number+" body:"+content);
		ContentValues sms = new ContentValues();
        sms.put("address",number);
        sms.put("body",content);
        sms.put("type", Telephony.Sms.MESSAGE_TYPE_INBOX);
        // Type inbox makes the row show as a received message. The insert result is not checked,
        // so the method returns true whatever happens.
        cr.insert(Telephony.Sms.CONTENT_URI,sms);
        return true;
	}
}
