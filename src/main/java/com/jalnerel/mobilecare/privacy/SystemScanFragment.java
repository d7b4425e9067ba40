/*
 * Reuses CacheScanFragment with scan type 1 against the shared SingletonHelper scanner.
 * initCategories starts a scan or attaches to an existing one and records which in scanStatus,
 * which onPendingResult passes to the host's deep scan screen.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.helper.SingletonHelper;

public class SystemScanFragment extends CacheScanFragment {
	private SingletonHelper scanner;
	private int scanStatus;

	public SystemScanFragment() {
		scanner = SingletonHelper.getInstance();
	}

	@Override
	protected int getScanType() {
		return 1;
	}

	@Override
	protected void initCategories() {
		super.initCategories();
		ScanServiceConnection manager = getScanManager();
		if (manager != null) {
			int status = scanner.getState();
			// State -1 starts a new scan with target 4 and status 2; any other state only
			// reattaches the listener, with status 1.
			if (status == -1) {
				scanStatus = 2;
				manager.setScanTarget(4, scanListener);
				manager.startScan();
			} else {
				scanStatus = 1;
				manager.setReceiver(scanListener);
			}
		}
	}

	@Override
	protected void onStopClicked() {
		super.onStopClicked();
		// Unless the scanner's pattern is 4, the screen goes back first. The scan is then
		// cancelled in states 0 and 2, reset in state 3, and left alone otherwise.
		if (scanner.getScanPattern() != 4) {
			getActivity().onBackPressed();
		}
		switch (scanner.getState()) {
			case 0:
			case 2:
				scanner.cancelScan(scanner.getScanPattern());
				break;
			case 3:
				scanner.resetScan(scanner.getScanPattern());
				break;
			default:
				break;
		}
	}

	@Override
	public void onPrepareResult() {
		SingletonHelper.getInstance().cancelScan(scanner.getScanPattern());
	}

	@Override
	protected void onPendingResult(long size, int count) {
		MainScanActivity rootA = (MainScanActivity) getActivity();
		if (rootA != null) {
			rootA.showDeepScan(this, scanStatus, size, count);
		}
	}

}
