/*
 * Shared base for update checks. fetchStatus replaces dataSource with the latest fetch result,
 * which is null on failure, and getInfo reads from it, so call fetchStatus first.
 */
package com.jalnerel.mobilecare.update;

public abstract class UpdateStatusBase {
	protected UpdateXmlParser dataSource;

	protected int fetchStatus() {
		UpdateResult res = UpdateManager.fetchUpdateInfo(false);
		dataSource = res.getInfo();
		return res.getCode();
	}

	protected UpdateData getInfo() {
		return dataSource == null ? null : dataSource.getUpdateInfo();
	}

	public UpdateStatus getStatus(boolean checkStartup, boolean forceManual) {
		return new UpdateStatus();
	}
}
