/*
 * Result of a getStatus call. The defaults mean shown, no update, not failed and not checked; only
 * code in this package can construct it.
 */
package com.jalnerel.mobilecare.update;

public class UpdateStatus {
	public boolean shouldShow = true;
	public boolean hasUpdate = false;
	public boolean failed = false;
	public boolean checked = false;
	public boolean mandatory = false;
	public String[] urls = null;
    public String primaryUrl = null;
    public String backupUrl = null;
    public String apkMd5 = null;

	UpdateStatus() {
	}
}
