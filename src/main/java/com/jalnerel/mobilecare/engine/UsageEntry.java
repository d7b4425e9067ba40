/*
 * One launch-count record; toLine gives the "package,count" line that LocalDbStore writes and
 * splits on commas when loading.
 */
package com.jalnerel.mobilecare.engine;

public class UsageEntry {
	String packageName; //data key
	int count; //data value
	final LocalDbStore owner;

	public UsageEntry(LocalDbStore obj) {
		owner = obj;
	}

	public void increment() {
		this.count = this.count + 1;
	}

	public String toLine() {
		return (new StringBuilder()).append(this.packageName).append(",").append(this.count).toString();
	}
}
