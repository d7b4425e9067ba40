/*
 * Outcome and progress callbacks for DbUpdateTask.startUpdate; onProgress receives a percentage
 * out of 100.
 */
package com.jalnerel.mobilecare.update;

public interface UpdateListener {
	void onSuccess();
	void onProgress(int cur, int total);
	void onFailure();
	void onCancelled();
}
