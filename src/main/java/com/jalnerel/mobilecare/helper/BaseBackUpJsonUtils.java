/*
 * Gives subclasses null handling: one turns null into empty text, the other turns null or blank
 * text into null.
 */
package com.jalnerel.mobilecare.helper;

public abstract class BaseBackUpJsonUtils {
	protected String getStringValue(String str) {
		return str == null ? "" : str;
	}

	protected String performString(String str) {
		return str == null || str.trim().length() == 0 ? null : str;
	}
}
