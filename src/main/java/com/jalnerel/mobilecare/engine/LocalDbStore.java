/*
 * Persists per-package launch counts and an ignore list in two text files under the app's files
 * directory. load reads both into memory; the count file holds one "package,count" line per entry
 * and is rewritten whole on each save, while ignored packages are only appended. addEntry and
 * findEntry work in memory, so changes reach disk only through saveEntries, incrementEntry or
 * removeEntry.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;
import java.util.List;

public class LocalDbStore {
	private List<String> ignoredPackages;
	private List<UsageEntry> entries;
	private File dataFile;
	private File ignoreFile;
	
	public static String getIgnoreFilePath() {
		return AppEnv.getContext().getFilesDir() + "/local_db.ignore";
	}

	public static String getDataFilePath() {		
		return AppEnv.getContext().getFilesDir() + "/local_db.dat";
	}

	/**
	 * Deletes the stored ignore list.
	 */
	public static void clearIgnoreData() {
		File ignoreFile = new File(LocalDbStore.getIgnoreFilePath());
		ignoreFile.delete();
		Logger.logInfo("clear ignore data");
	}

	public LocalDbStore() {
		this.dataFile = new File(getDataFilePath());
		this.ignoreFile = new File(getIgnoreFilePath());

		this.ignoredPackages = new LinkedList<String>();
		this.entries = new LinkedList<UsageEntry>();
	}

	/**
	 * Loads the ignore list, copying the bundled default first if the file is missing.
	 */
	private void loadIgnoreList() {
		BufferedReader reader = null;
		if (!this.ignoreFile.exists()) {
			// The first load seeds the ignore list from a bundled raw resource.
			FileUtils2.copyRawResource(R.raw.gb_ignore, this.ignoreFile);
		}
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.ignoreFile)));
			String line;
			while ((line = reader.readLine()) != null) {
				// appendIgnored writes a newline before each name, so blank lines can appear and
				// are skipped here.
				if (!"".equals(line)) {
					this.ignoredPackages.add(line);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	private void loadEntries() {
		if (!this.dataFile.exists())
			return;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.dataFile)));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is split as written by UsageEntry.toLine, e.g. "com.example,3" gives
				// package "com.example" and count 3. A line that fails to parse ends reading,
				// since the catch lies outside the loop, and the entries read so far are kept.
				String[] data = line.split(",");
				UsageEntry entry = new UsageEntry(this);
				entry.packageName = data[0];
				entry.count = Integer.parseInt(data[1]);
				entries.add(entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	public void load() {
		loadIgnoreList();
		loadEntries();
	}

	public UsageEntry findEntry(String pkg) {
		for (UsageEntry entry : entries) {
			if (pkg.equals(entry.packageName))
				return entry;
		}
		return null;
	}

	/**
	 * Matches by substring, not equality: an ignored "com.foo" also ignores "com.foo.bar".
	 */
	public boolean isIgnoredPackage(String pkg) {
		for (String name : ignoredPackages) {
			if (pkg.contains(name))
				return true;
		}
		return false;
	}

	/**
	 * No duplicate check is made, and the new entry is not written until the next save.
	 */
	public void addEntry(String pkg) {
		UsageEntry entry = new UsageEntry(this);
		entry.count = 0;
		entry.packageName = pkg;
		entries.add(entry);
	}
	
	public void saveEntries() {
		BufferedWriter writer = null;
		try {
			// The file is truncated; newlines go only between entries, so the last line has no
			// trailing newline.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile, false)));
			boolean first = true;
			for(UsageEntry entry:entries) {
				if (first) {
					first = false;
					writer.write(entry.toLine());
				} else {
					writer.newLine();
					writer.write(entry.toLine());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (writer != null) {
            try {
                writer.close();
            }
            catch (IOException e) { 
            }	
        }
	}
	
	public void appendIgnored(String pkg) {
		BufferedWriter writer = null;
		try {
			// Opened in append mode; the leading newline keeps the name from joining the text of
			// the previous last line.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(ignoreFile, true)));
			writer.newLine();
			writer.write(pkg);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (writer != null) {
            try {
                writer.close();
            }
            catch (IOException e) { 
            }	
        }
	}

	/**
	 * Drops entries for pkg, rewrites the data file, then ignores pkg. After this, acceptAppItem
	 * rejects the package on later scans.
	 */
	public void removeEntry(String pkg) {
		for(int i=0;i<entries.size();i++) {
			if (pkg.equals(entries.get(i).packageName)) {
				entries.remove(i);
			}
		}
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(dataFile, false)));
			boolean cond = true;
			for(UsageEntry entry:entries) {
				if (cond) {
					cond = false;
					writer.write(entry.toLine());
				} else {
					writer.newLine();
					writer.write(entry.toLine());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (writer != null) {
	            try {
	                writer.close();
	            }
	            catch (IOException e) { 
	            }	
		}
		appendIgnored(pkg); //导致加入ignored behavior.
	}

	/**
	 * Only the first matching entry is incremented, yet the whole file is rewritten on every call,
	 * even when nothing matched.
	 */
	public void incrementEntry(String pkg) {
		for(UsageEntry entry:entries) {
			if (entry.packageName.equals(pkg)) {
				entry.increment();
				break;
			}
		}
		saveEntries();
	}
}
