/*
 * Keeps one process-wide string value behind a singleton created on first request, with the null
 * check repeated inside the lock.
 */
package com.jalnerel.mobilecare.helper;

public class ValueHolder {
	private String value;

	private static ValueHolder instance;
	private static final Object lock = new Object();

	public static ValueHolder getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ValueHolder();
				}
			}
		}
		return instance;
	}

	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = ""; // clear the old value
		this.value = value;
	}
}
