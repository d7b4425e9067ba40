/*
 * Hooks that record a scan's start, each malware found and its finish.
 */
package com.jalnerel.mobilecare.security;

import com.jalnerel.mobilecare.model.ScanItem;

public interface IAntivirusLog
{
	void logStart();
	void logMalwareFound(ScanItem item);
	void logFinish(AntivirusEngine.ScanInfo scanInfo);
}
