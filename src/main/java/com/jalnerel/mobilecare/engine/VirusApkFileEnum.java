/*
 * Scans APK files on storage with the native AvCore engine and groups detections under one virus
 * item. init loads the signatures and the engine and fails when AvCore.init returns a zero handle;
 * clean destroys that handle, so match only works between the two calls. Each item that passes the
 * APK check, the exclusion list and a scan is renamed to the threat name and attached as a child.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.security.VirusDefine;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class VirusApkFileEnum extends ApkFileEnum {

	private VirusDefine mVirusDefine; // 保存病毒特征

	private ScanItem virusItem;

	private long mScannerHandle;

	public VirusApkFileEnum() {
		enumType = "malware_enum";
		mVirusDefine = new VirusDefine();
		
	}

	@Override
	public boolean init() {
		if (!super.init()) {
			return false;
		}

		mVirusDefine.Init();

		AvCore.loadLib();

		Context appContext = ApplicationUtil.getAppContext();
		// Both engine paths sit under the app's files directory; a handle of zero means the engine
		// did not start.
		mScannerHandle = AvCore.init(appContext.getFilesDir() + "/core_def",
				appContext.getFilesDir() + "/core_extra");

		if (mScannerHandle == 0) {
			return false;
		}

		virusItem = new ScanItem();
		virusItem.setEnumType(enumType);
		virusItem.setChildEnumType("sd_virus_apk_enum");
		virusItem.setNeedRepair(true);

		// items holds only virusItem. Detections are attached as its children by match().
		items.clear();
		items.add(virusItem);

		return true;
	}

	@Override
	public void clean() {
		super.clean();
		AvCore.destroy(mScannerHandle);
	}

	@Override
	protected boolean isMatch(ScanItem item) {
		if (!super.isMatch(item)) {
			return false;
		}

		if (isExcluded(item.getPackageName())) {
			return false;
		}

		String virus = isVirus(item.getPackageName());
		// isVirus yields an empty name when the scan finds nothing, so a blank name also counts as
		// clean.
		if (virus != null && virus.trim().length() > 0) {
			item.setItemName(virus);
			item.setDescription(virus);
			return true;
		}
		return false;
	}

	@Override
	public boolean match(ScanItem item) {
		if (isMatch(item)) {
			
			// Each detection takes the child type and repair flag of virusItem before it is
			// attached under it.
			item.setEnumType(virusItem.getChildEnumType());
			item.setNeedRepair(virusItem.needRepair());
			virusItem.addChild(item);
			return true;
		}
		return false;
	}

	private String isVirus(String filePath) {
		String virusName = "";
		boolean result = AvCore.scanFile(mScannerHandle, filePath);
		if (result) {
			// The threat name is read only after a positive scan, from the same handle's last
			// result.
			virusName = AvCore.getLastResult(mScannerHandle);
		}

		return virusName;
	}
}
