/*
 * One queued file: its owning task, source URL, expected MD5, final target and temp download path.
 */
package com.jalnerel.mobilecare.update;

import java.io.File;

public class DownloadItem {
	final DownloadTask owner;
	String url;
	String md5;
	File targetFile;
	File tempFile;
	
	public DownloadItem(DownloadTask owner) {
		this.owner = owner;
	}
}
