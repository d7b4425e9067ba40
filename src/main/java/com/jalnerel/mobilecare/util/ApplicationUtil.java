/*
 * Gives shared access to the application context from AppContext, and reads this app's values:
 * manifest meta-data strings, version code and display language. The meta-data getters read
 * through ApkUtil.getAppInfo. A missing key, a null ApplicationInfo or a null metaData bundle
 * throws inside their try blocks, so each of them returns "".
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.storage.LanguageSettings;

import java.util.Locale;

public class ApplicationUtil {

	public static Context getAppContext(){
		return AppContext.get();
	}
	
	public static String getChannel() {
		String CHANNELID = "";
		try {
			ApplicationInfo ai = ApkUtil.getAppInfo(getAppContext().getPackageName());
			// "AMC_CHANNEL" is read from manifest meta-data, and the value is converted with
			// toString whatever its stored type.
			Object value = ai.metaData.get("AMC_CHANNEL");
			if (value != null) {
				CHANNELID = value.toString();
			}
		} catch (Exception e) {

		}
		return CHANNELID;
	}

	public static int getVersionCode() {
		int versionCode = 0;
		try {
			Context mContext = getAppContext();
			// Gives 0 when the own-package lookup fails.
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getLanguage() {
		String language = LanguageSettings.getInstance().getLanguage();
		// With no stored setting, the default locale's language is used.
		if(language == null || "".equals(language)){
			language = Locale.getDefault().getLanguage();
		}else{
			// Takes the part after the first hyphen of the stored value, so "ab-cd" gives "cd".
			language = new String(language).split("-")[1];
		}
		return language;
	}

	public static String getStoreName() {
		String STORENAME = "";
		try {
			ApplicationInfo ai = ApkUtil.getAppInfo(getAppContext().getPackageName());
			Object value = ai.metaData.get("AMC_STORE_NAME");
			if (value != null) {
				STORENAME = value.toString();
			}
		} catch (Exception e) {

		}
		return STORENAME;
	}
	
	public static String getStoreKey() {
		String STOREKEY = "";
		try {
			ApplicationInfo ai = ApkUtil.getAppInfo(getAppContext().getPackageName());
			Object value = ai.metaData.get("AMC_STORE_KEY");
			if (value != null) {
				STOREKEY = value.toString();
			}
		} catch (Exception e) {
		}
		return STOREKEY;
	}
	
	public static String getPaymentMarketName() {
		String PaymentName = "";
		try {
			ApplicationInfo ai = ApkUtil.getAppInfo(getAppContext().getPackageName());
			Object value = ai.metaData.get("AMC_PAYMENT_MARKET_NAME");
			if (value != null) {
				PaymentName = value.toString();
			}
		} catch (Exception e) {
			
		}
		return PaymentName;
	}
}
