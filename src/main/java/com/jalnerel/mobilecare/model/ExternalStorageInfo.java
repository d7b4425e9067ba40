/*
 * Holds one storage path with its total and available sizes as longs. toString prints all three
 * inside brackets.
 */
package com.jalnerel.mobilecare.model;

public class ExternalStorageInfo {
	public String path;
	public long totalMemory;
	public long availMemory;

	@Override
	public String toString() {
		return "ExternalStorageInfo [path=" + path + ", totalMemory="
				+ totalMemory + ", availMemory=" + availMemory + "]";
	}
	
}
