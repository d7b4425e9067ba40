/*
 * Picks one account name from AccountManager, using the context from ApplicationUtil, and returns
 * "" when the device has no accounts. getFirstPhoneAccount trims the name at the @, while
 * getEmailAddress and its two aliases return it whole.
 */
package com.jalnerel.mobilecare.util;

import android.accounts.Account;
import android.accounts.AccountManager;

public class AccountUtil {
	
	/**获取第一个Google账户(没有则取第一个账户)的 电邮@前的字段
	 */
	public static String getFirstPhoneAccount(){
		AccountManager am = AccountManager.get(ApplicationUtil.getAppContext());  
		Account[] accounts = am.getAccounts();
		String email = "";
		if(accounts.length>0){
			int account_num = accounts.length;
			// Stops at the first "com.google" account; before that, every other entry sets email
			// to accounts[0].name, so without a Google account the first account wins.
			for(int i=0;i<account_num;i++){
				if(accounts[i].type.equals("com.google")){
					email = accounts[i].name;
					break;
				}else{
					email = accounts[0].name;
				}
			}
			
			//如果账户有域名则取域名前字符串
			int index = email.indexOf("@");
			if (index > 0)
				email = email.substring(0, index);
			
			return email;
		}
		return "";
	}
	
	
	/**
	 * Get first Google Email or Email
	 * 首先获取google邮件地址 ，如果没有再获取Email邮件地址
	 */
	public static String getEmailAddress() {
		AccountManager am = AccountManager.get(ApplicationUtil.getAppContext());
		Account[] accounts = am.getAccounts();
		String gmail_address = "";
		String email_address = "";
		if (accounts.length > 0) {
			for (Account account : accounts) {
				gmail_address = "";
				if (account.type.equals("com.google")) {
					gmail_address = account.name;
					break;
				} else if ("".endsWith(email_address)) {
					if (account.type.equals("com.android.email")) {
						email_address = account.name;
					}
				}
			}
			// A Google name is preferred, then an email-app name, else "".
			if ("".equals(gmail_address)) {
				return email_address;
			} else {
				return gmail_address;
			}
		}
		return "";
	}

	// Members under the names other callers use.

	public static String getAccountEmail() {
		return getEmailAddress();
	}

	public static String getDeviceEmail() {
		return getEmailAddress();
	}
}
