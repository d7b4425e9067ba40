/*
 * Holds two parallel string arrays from resources: display names and codes in the form values-xx
 * or values-xx-rYY, where index i of one matches index i of the other. The constructor picks the
 * default entry that matches the current configuration locale. The lookups map names and codes to
 * each other and fall back to that default. Switching turns a code into a Locale and writes it
 * into the application Resources configuration.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {
	private Context mContext;

	public String[] mLanguageNames;
	public String[] mLanguageCodes;

	private String mDefaultLanguageCode;
	private String mDefaultLanguageName;

	/**
	 * Both arrays need the same length and at least one entry, and index 0 is the default when
	 * nothing matches. For locale zh_TW it builds values-zh-rTW; an exact match wins, otherwise
	 * the first code starting with values-zh is taken.
	 */
	public LanguageUtils(int language_names, int language_code) {
		mContext = ApplicationUtil.getAppContext();
		mLanguageNames = mContext.getResources().getStringArray(language_names);
		mLanguageCodes = mContext.getResources().getStringArray(language_code);

		mDefaultLanguageName = mLanguageNames[0];
		mDefaultLanguageCode = mLanguageCodes[0];

		Configuration config = mContext.getResources().getConfiguration();

		Locale nlocale = config.locale;
		String ncode = "values-" + nlocale.getLanguage();
		String country = nlocale.getCountry();
		if (country != null && country.trim().length() > 0) {
			ncode += "-r" + country;
		}
		boolean isLanguageFind = false;
		int len = mLanguageCodes.length;
		for (int i = 0; i < len; i++) {
			if (mLanguageCodes[i].equals(ncode)) {
				mDefaultLanguageName = mLanguageNames[i];
				mDefaultLanguageCode = mLanguageCodes[i];
				isLanguageFind = true;
				break;
			}
		}
		if (!isLanguageFind) {
			String nl = "values-" + nlocale.getLanguage();
			for (int i = 0; i < len; i++) {
				if (mLanguageCodes[i].startsWith(nl)) {
					mDefaultLanguageName = mLanguageNames[i];
					mDefaultLanguageCode = mLanguageCodes[i];
					return;
				}
			}
		}
	}

	/**
	 * Linear search; an unknown code returns the default name.
	 */
	public String getLanguageNameByCode(String code) {
		String name;
		int len = mLanguageCodes.length;
		for (int i = 0; i < len; i++) {
			if (mLanguageCodes[i].equals(code)) {
				name = mLanguageNames[i];
				return name;
			}
		}
		name = getDefalutLanguageName();
		return name;
	}

	public String getLanguageCodeByName(String name) {
		String code;
		int len = mLanguageNames.length;
		for (int i = 0; i < len; i++) {
			if (mLanguageNames[i].equals(name)) {
				code = mLanguageCodes[i];
				return code;
			}
		}
		code = getDefalutLanguageCode();
		return code;
	}

	public String getDefalutLanguageName() {
		return mDefaultLanguageName;
	}

	public String getDefalutLanguageCode() {
		return mDefaultLanguageCode;
	}

	/**
	 * Splits on '-', so values-pt-rBR gives language pt and, once the r is removed, country BR. A
	 * code without a country part takes the device default country.
	 */
	public Locale getLocaleByCode(String code) {
		String language = "";
		String country = "";
		
		String[] lang = code.split("-");
		if (lang.length >= 2) {
			language = lang[1];
		}
		if (lang.length > 2) {
			country = lang[2].replace("r", "").trim();
		}
		if (country == null || country.trim().length() == 0) {
			country = Locale.getDefault().getCountry();
		}
		return new Locale(language, country);
	}

	public boolean switchLanguageByName(String name) {
		String code = getLanguageCodeByName(name);
		Locale locale = getLocaleByCode(code);
		if (locale == null) {
			return false;
		}
		return switchLanguage(locale);
	}

	public boolean switchLanguageByCode(String code) {
		Locale locale = getLocaleByCode(code);
		if (locale == null) {
			return false;
		}
		return switchLanguage(locale);
	}
	
	/**
	 * 实现应用程序内切换语言
	 * 
	 * @param locale
	 *            待设置的语言，类型为Locale
	 */
	public boolean switchLanguage(Locale locale) {
		Resources resources = mContext.getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		// Configuration is updated only when language or country differs, and the return value
		// tells the caller whether anything changed.
		if (!locale.getLanguage().equals(config.locale.getLanguage())
				|| !locale.getCountry().equals(config.locale.getCountry())) {
			DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等
			config.locale = locale;
			resources.updateConfiguration(config, dm);
			return true;
		}
		return false;
	}
	public String getCurrentLanguage() {
		Resources resources = mContext.getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		// Gives for example en-US, not the values- form used by the arrays.
		return config.locale.getLanguage() + "-" + config.locale.getCountry();
	}

}
