/*
 * Keeps two persisted string sets in the app's files directory: keys of ignored items and ad
 * entries that also carry a path. A key is the package name, a semicolon and the version code, so
 * a new version of the same package no longer matches. load adds lines from both files to the
 * sets, and save rewrites both files from them.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.IoUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashSet;

public class LocalIgnoreList {
	public HashSet<String> ignoredKeys = new HashSet<String>();
	public HashSet<String> adKeys = new HashSet<String>();
	/**
	 * Path part of the last ad entry that isAd matched; left unchanged when nothing matches.
	 */
	public String matchedValue;
	public LocalIgnoreList() {
	}
	public static String getIgnoreFilePath() {
		return AppEnv.getContext().getFilesDir() + "/local_ignore.dat";
	}
	public static String getAdFilePath() {
		return AppEnv.getContext().getFilesDir() + "/local_ad.dat";
	}
	
	public void load() {
		readSet(getIgnoreFilePath(), ignoredKeys);
		readSet(getAdFilePath(), adKeys);
	}
	
	/**
	 * Skips blank lines. A missing or unreadable file returns false, and any lines read before the
	 * failure stay in the set.
	 */
	private boolean readSet(String filePath, HashSet<String> bucket) {
		BufferedReader r = null;
		boolean success = false;
		try {
			r = new BufferedReader(new InputStreamReader(new FileInputStream(
					filePath)));
			String line;
			while ((line = r.readLine()) != null) {
				if("".equals(line))
					continue;
				bucket.add(line);
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (r != null) {
			try {
				r.close();
			} catch (IOException e) {
			}
		}
		return success;
	}
	
	private String keyOf(ScanItem item) {
		// Example: package a.b at versionCode 12 gives a.b;12.
		return String.format("%s%s%d", item.getPackageName(), ";", item.getPackageInfo().versionCode);
	}
	
	public boolean isIgnored(ScanItem item) { 
		return ignoredKeys.contains(keyOf(item));
	}
	
	public boolean isAd(ScanItem item) {
		boolean r = false;
		String key = keyOf(item);
		for (String k : adKeys) {
			// Ad entries have the form key#path, and the # after the key stops version 1 from
			// matching entries for version 12.
			if (k.startsWith(key + "#")) {
				r = true;
				matchedValue = k;
				matchedValue = k.substring(k.indexOf("#") + 1);
				break;
			}
		}
		return r;
	}
	
	public void addAdWithPath(ScanItem item, String path) {
		adKeys.add(keyOf(item) + "#" + path);
	}
	
	public void addIgnored(ScanItem item) {
		ignoredKeys.add(keyOf(item));
	}

	private void writeSet(String filePath, HashSet<String> bucket) {
		File file = new File(filePath);
		BufferedWriter w = null;
		try {
			// Overwrites the file with the entries separated by newlines and none at the end, in
			// HashSet iteration order.
			w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false)));
			boolean first = true;
			for (String i : bucket) {
				if (first) {
					first = false;
					w.write(i);
				} else {
					w.newLine();
					w.write(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(w);
		}
	}
	
	public void save() {
		writeSet(getIgnoreFilePath(), ignoredKeys);
		writeSet(getAdFilePath(), adKeys);
	}
	
	public void saveAndClear() {
		save();
		ignoredKeys.clear();
		adKeys.clear();
	}
}
