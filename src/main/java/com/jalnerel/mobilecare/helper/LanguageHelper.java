/*
 * Maps between language display names and resource-style codes using two parallel string arrays,
 * language_names and language_codes. It also switches the locale of the application's Resources.
 * The constructor picks a default entry by matching the system locale, written as
 * "values-<language>[-r<country>]", against the codes. Unknown names or codes fall back to that
 * default. getLocaleByCode parses a code back into a Locale for switchLanguage.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.Locale;

/**
 * 功能:控制语言有关信息
 */

public class LanguageHelper {

	
	private Context mContext = ApplicationUtil.getAppContext();
	public String [] mLanguageNames;
	public String [] mLanguageCodes;
	
	private String mDefaultLanguageName;
	private String mDefaultLanguageCode;
	
	public LanguageHelper(){
		mLanguageNames = mContext.getResources().getStringArray(R.array.language_names);
		mLanguageCodes = mContext.getResources().getStringArray(R.array.language_codes);		
		// The first array entry is the fallback when the system locale matches no code. Both
		// arrays must be non-empty and index-aligned.
		mDefaultLanguageName = mLanguageNames[0];
		mDefaultLanguageCode = mLanguageCodes[0];
		
		Locale nlocale = mContext.getResources().getConfiguration().locale;
		// For example, language "zh" with country "CN" gives "values-zh-rCN", and an empty country
		// leaves "values-zh".
		String ncode = "values-" + nlocale.getLanguage();
		String country = nlocale.getCountry();
		if (country != null && country.trim().length() > 0) {
			ncode = ncode +"-r" + country;
		}	
		
		int len = mLanguageCodes.length;
		// 获取系统的默认语言
		for (int i = 0; i < len; i++) {			
			// The first exact match wins; without a match, index 0 stays the default.
			if (mLanguageCodes[i].equals(ncode)) {
				mDefaultLanguageName = mLanguageNames[i];
				mDefaultLanguageCode = mLanguageCodes[i];
				 break;
			}
		}

	}
	
	/**
	 * 功能:返回对应code的languageName
	 * @return
	 */
	public String getLanguageNameByCode(String languageCode){
		String languageName;
		int len = mLanguageCodes.length;

		for (int i = 0; i < len; i++) {
			if (mLanguageCodes[i].equals(languageCode)) {  //判断value是否等于languageCode
				languageName = mLanguageNames[i]; 	 //获取对应key的值
				return languageName;
			}
		}
		// An unknown or null code yields the default name, never null.
		return getDefalutLanguageName();
	}
	
	/**
	 * 功能：根据languageName获取资源值
	 * @param languageName
	 * @return
	 */
	public String getLanguageCodeByName(String languageName){
		String languageCode;
		int len = mLanguageNames.length;

		for (int i = 0; i < len; i++) {
			if (mLanguageNames[i].equals(languageName)) {  //判断value是否等于languageName
				languageCode = mLanguageCodes[i]; 	 //获取对应key的值
				return languageCode;
			}
		}
		
		return getDefalutLanguageCode();
	}
	/**
	 * 获得默认的languageName
	 * @return
	 */
	public String getDefalutLanguageName(){
		return mDefaultLanguageName;
	}
	
	/**
	 * 获得默认的languageCode
	 * @return
	 */
	public String getDefalutLanguageCode(){
		return mDefaultLanguageCode;
	}
	/**
	 * 功能：根据资源值获得Locale
	 * @param code
	 * @return
	 */
	public Locale getLocaleByCode(String code){

		String language = "";
		String country = "";
		// For example, "values-zh-rCN" splits into ["values","zh","rCN"], which gives language
		// "zh" and country "CN"; replace removes every lowercase r, not only the prefix. A code
		// without a hyphen yields an empty language and country.
		String [] ss = code.split("-");
		if(ss.length >= 2){
			language = ss[1];
		}
		if(ss.length > 2){
			country = ss[2].replace("r", "").trim();
		}
		return new Locale(language, country);
	}

	/**
	 * 功能：设置语言
	 * @param languageName
	 * @return
	 */
	public boolean switchLanguageByName(String languageName){
		// An unrecognised name resolves to the default code, so the switch goes to the default
		// language instead of failing.
		String code = getLanguageCodeByName(languageName); //获取资源值
		
		//获得Locale对象
		Locale locale = getLocaleByCode(code);
		if(locale == null){
			return false;
		}else{
			switchLanguage(locale);
			return true;
		}
		
	}
	
	
	/**
	 * 功能：设置为当前用户选择的语言
	 * @param languageCode
	 * @return
	 */
	public boolean switchLanguageByCode(String languageCode){
		//获得Locale对象
		Locale locale = getLocaleByCode(languageCode);
		
		if(locale == null){
			return false;
		}else{
			switchLanguage(locale);
			return true;
		}

	}
	
	/**
	 *  功能:根据Locale设置语言
	 */
	public void switchLanguage(Locale locale){
		Resources resources = mContext.getResources();
		Configuration config = resources.getConfiguration();
		// Resources are updated only when the language or the country differs from the current
		// configuration.
		if (!(locale.getLanguage().equals(config.locale.getLanguage()) 
				&& locale.getCountry().equals(config.locale.getCountry()))) {
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = locale;
			resources.updateConfiguration(config, dm); // 语言更新	
        }

	}
}
