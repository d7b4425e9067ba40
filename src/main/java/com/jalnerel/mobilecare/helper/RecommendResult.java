/*
 * Outcome of AppRecommendLoader.fetchRemote: success flag, error code and message, body text and
 * Last-Modified time.
 */
package com.jalnerel.mobilecare.helper;

public class RecommendResult {
	final AppRecommendLoader loader;
	
	protected RecommendResult(AppRecommendLoader loader) {
		this.loader = loader;
	}
	
	public boolean success;
	public int errorCode;
	public String errorMessage;
	public String text;
	public long lastModified;
}
