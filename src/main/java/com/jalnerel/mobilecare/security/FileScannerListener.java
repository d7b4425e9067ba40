/*
 * Callbacks around each single-file scan, with its FLAG_ source.
 */
package com.jalnerel.mobilecare.security;

import com.jalnerel.mobilecare.model.VirusInfo;

public interface FileScannerListener
{
	void onScanEnd(VirusInfo vi, int scanFrom);

	void onScanStart(VirusInfo vi, int scanFrom);
}
