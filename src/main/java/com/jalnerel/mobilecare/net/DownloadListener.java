/*
 * Callback for download progress, with byte counts passed as doubles.
 */
package com.jalnerel.mobilecare.net;

public interface DownloadListener {
	public abstract void onDownloadProgress(double totalBytes, double downloadedBytes, String downloadLocalPath);
}
