/*
 * Keeps two on-disk caches of ad-scan verdicts, keyed by package name and version code. One set
 * holds apps already found to be free of ads; the other holds apps found to carry ads, together
 * with their raw ad info. load reads both files from the app's files directory into the sets, and
 * the match and add methods query and extend them in memory. flushData or clean writes them back,
 * one entry per line, so entries added after the last flush exist only in memory until one of them
 * runs.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.LinkedList;

public class AdCache {
	/**
	 * Entries are bare keys such as "com.example.app;12".
	 */
	public HashSet<String> mIgnoreList = new HashSet<String>();
	/**
	 * Entries are a key followed by '#' and the raw ad info, for example
	 * "com.example.app;12#info".
	 */
	public HashSet<String> mDataList = new HashSet<String>();
	
	public static final String IGNORE_FILE_NAME = "local_ignore.dat";
	public static final String DATA_FILE_NAME = "local_ad.dat";
	
	LinkedList<String> mList;
	
	public static String getIgnoreAbsolute() {
		Context context = ApplicationUtil.getAppContext();
		return context.getFilesDir() + "/" + IGNORE_FILE_NAME;
	}
	
	public static String getDataAbsolute() {
		Context context = ApplicationUtil.getAppContext();
		return context.getFilesDir() + "/" + DATA_FILE_NAME;
	}
	
	public void load() {
		loadFromFile(getIgnoreAbsolute(), mIgnoreList);
		loadFromFile(getDataAbsolute(), mDataList);
	}
	
	/**
	 * Adds every non-blank line to the given set without clearing it first. A missing or
	 * unreadable file prints a stack trace and returns false, leaving entries already in the set
	 * in place.
	 */
	private boolean loadFromFile(String absPath, HashSet<String> set) {
		boolean bSuccess = false;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(absPath)));
			String line;
			while((line = reader.readLine()) != null) {
				if("".equals(line))
					continue;
				set.add(line);
			}
			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(reader != null) {
			try {
				reader.close();
			} catch (IOException ie) {}
		}
		
		return bSuccess;
	}
	
	private String getAdString(ScanItem adItem) {
		// The key includes versionCode, so an update that changes it misses the cache and the app
		// is scanned again.
		String value = String.format("%s%s%d", adItem.getPackageName(), ";", adItem.getPackageInfo().versionCode);
		return value;
	}
	
	public boolean matchIgnore(ScanItem adItem) {
		String adString = getAdString(adItem);
		
		return mIgnoreList.contains(adString);
	}
	
	/**
	 * Set by a successful matchData to the text after the first '#' of the matching entry; left
	 * unchanged when nothing matches.
	 */
	public String mRawAdInfo;
	public boolean matchData(ScanItem adItem) {
		String adString = getAdString(adItem);
		
		// 缓存项格式为 "包名;版本号#广告信息"，取 '#' 之后的部分
		for(String value : mDataList) {
			// Appending '#' keeps key "com.x;1" from matching an entry for "com.x;12". The loop is
			// a linear scan over every data entry.
			if(value.startsWith(adString + "#")) {
				mRawAdInfo = value;
				int index = value.indexOf("#");
				mRawAdInfo = value.substring(index + 1);
				return true;
			}
		}
			
		return false;
	}
	
	public void addData(ScanItem adItem, String rawAdInfo) {
		String adString = getAdString(adItem);
		adString += "#" + rawAdInfo;
		
		mDataList.add(adString);
	}
	
	public void addIgnore(ScanItem adItem) {
		String adString = getAdString(adItem);
		
		mIgnoreList.add(adString);
	}
	
	private void flushFile(String absPath, HashSet<String> set) {
		BufferedWriter reader = null;
		File file = new File(absPath);
		try {
			// Truncates the file and writes the entries separated by newlines, with none after the
			// last one; load skips blank lines either way.
			reader = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
			int nCount = 0;
			for(String value : set) {
				if(nCount == 0) {
					nCount++;
					reader.write(value);
					continue;
				}
				
				reader.newLine();
				reader.write(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(reader != null) {
			try {
				reader.close();
			} catch (IOException ie) {}
		}
	}
	
	public void flushData() {
		flushFile(getIgnoreAbsolute(), mIgnoreList);
		flushFile(getDataAbsolute(), mDataList);
	}
	
	public void clean() {
		// Flushes before clearing so the in-memory verdicts reach disk; clearing first would write
		// empty files.
		flushData();
		mIgnoreList.clear();
		mDataList.clear();
	}
}
