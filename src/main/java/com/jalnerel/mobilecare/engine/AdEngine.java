/*
 * Detects ad libraries in an installed app by passing the class names from its dex file to a
 * native matcher in batches. init must run first: it prepares the database file, loads the native
 * libraries and opens the handle that isAdApp and clean pass to the native calls. It also creates
 * adInfoList, which collects the raw info of every matching batch.
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;

import com.jalnerel.mobilecare.model.AdInfo;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.security.AdDefine;
import com.jalnerel.mobilecare.util.Logger;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;

public class AdEngine {
	public AdInfo adInfoList;
	private long mHandler;
	
	private native long initDb(String dbAbsolutePath);
	private native String matchDb(long mHandler, String regexs);
	private native void cleanDb(long mHandler);
	
	private String SIG_SPLIT = ";";
	
	public static void loadLib() {
		System.loadLibrary("common");
		System.loadLibrary("cryptoapi");
		System.loadLibrary("ad");
	}
	
	public boolean init() {
		boolean bSuccess = true;
		
		AdDefine.checkDb();
		// 加载本地库
		AdEngine.loadLib();
		
		// 初始化数据库
		mHandler = initDb(AdDefine.getDbAbsolutePath());
		// A zero handle means the native database failed to open; adInfoList then stays null.
		if(mHandler == 0L) {
			return false;
		}
		
		adInfoList = new AdInfo();
		
		return bSuccess;
	}
	
	public boolean isAdApp(ScanItem adItem) {
		boolean isAd = false;
		ApplicationInfo appInfo = adItem.getAppInfo();
		try {
			DexFile dexFile = new DexFile(appInfo.sourceDir);
			Enumeration<String> entries = dexFile.entries();
			while (entries.hasMoreElements()) {
				String regexs = "";
				int index = 0;
				
				// 每次最多拼接200个类名交给本地库匹配
				for(; index<200 && entries.hasMoreElements(); index++) {
					String regex = entries.nextElement();
					regexs += SIG_SPLIT + regex;
				}
				String rawinfo = matchDb(mHandler, regexs);
				// An empty string from the native side means no match. Any other value is kept and
				// marks the whole app as an ad app.
				if(!"".equals(rawinfo)) {
					isAd = true;
					adInfoList.addRawInfo(rawinfo);
				}
			}
		} catch (IOException e) {
			Logger.i(adItem.getItemName() + " " + e.getMessage());
			e.printStackTrace();
		}
		
		return isAd;
	}
	
	public void clean() {
		cleanDb(mHandler);
		
	}
}
