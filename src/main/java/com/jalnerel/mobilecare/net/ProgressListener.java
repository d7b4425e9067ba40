/*
 * Receives upload progress as total bytes expected and bytes written so far.
 */
package com.jalnerel.mobilecare.net;

public interface ProgressListener {
	public void onProgress(long total, long current);
}
