/*
 * Install-scan result: malware and warning counts, ignore, and an uninstall request that returns a
 * boolean.
 */
package com.cyroza.engine;

//安装扫描用
public interface AVLScanResultCallback {
	void ScanResult(int malware, int warning);
	
	void doIgnore();
	
	boolean doUninstall(String packageName, String virusName, String fullPath);
}
