/*
 * Progress callback: done counts bytes processed so far out of total, and FileCipher always passes
 * a total of at least 1.
 */
package com.jalnerel.mobilecare.helper;

public interface ProgressListener {
	void onProgress(long done, long total);
}
