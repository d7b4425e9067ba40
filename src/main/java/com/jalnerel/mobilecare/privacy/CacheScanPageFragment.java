/*
 * Cache scan page. When its categories are set up, it points the scan connection at target 0 with
 * the inherited scanListener and starts the scan. It hands pending size and count to the hosting
 * MainScanActivity for the quick-scan view. Stop and prepare ask AppState to cancel, or reset, the
 * scan for the current pattern.
 */
package com.jalnerel.mobilecare.privacy;

import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;

/**
 * 缓存清理页面
 *
 */
public class CacheScanPageFragment extends CacheScanFragment {

	private AppState appConfig = AppState.getInstance();

	@Override
	protected void initCategories() {
		super.initCategories();

		ScanServiceConnection helper = getScanManager();
		if (helper != null) {
			helper.setScanTarget(0, scanListener);
			helper.startScan();
		}
	}

	@Override
	protected void onPendingResult(long size, int count) {
		MainScanActivity scanActivity = (MainScanActivity) getActivity();
		if (scanActivity != null) {
			scanActivity.showQuickScan(this, size, count);
		}
	}

	@Override
	protected void onStopClicked() {
		// Pattern 4 keeps the page open; any other pattern leaves it through the back action
		// before the state is checked.
		if (appConfig.getScanPattern() != 4) {
			getActivity().onBackPressed();
		}
		switch (appConfig.getState()) {
			case 0:
			case 2:
				appConfig.cancelScan(appConfig.getScanPattern());
				break;
			case 3:
				appConfig.resetScan(appConfig.getScanPattern());
				break;
			default:
				break;
		}
	}

	@Override
	protected int getScanType() {
		return 0;
	}

	@Override
	public void onPrepareResult() {
		appConfig.cancelScan(appConfig.getScanPattern());
	}
}
