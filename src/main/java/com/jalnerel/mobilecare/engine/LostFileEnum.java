/*
 * Picks out recovered fragments in LOST.DIR folders during a junk-file scan, tagging matches from
 * the template item that isDone builds, so isDone must succeed first.
 */
package com.jalnerel.mobilecare.engine;

import android.text.TextUtils;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

public class LostFileEnum extends SingleItemEnum {

	private final String enumType = "lost_file_enum";
	
	
	@Override
	public String getEnumType() {
		return enumType;
	}
	
	@Override
	public boolean isDone() {
		boolean result = false;
		result = super.isDone();
		if (result) {
			item = new ScanItem();
			item.setEnumType("junkfile_enum");
			item.setNeedRepair(true);
			item.setChildEnumType(enumType);
			item.setPackageName(enumType);
		}
		return result;
	}
	
	@Override
	public boolean acceptItem(ScanItem scanItem) {
		File file = null;
		boolean result = false;
		// A FileEnum.FileInfo tag supplies the File; otherwise the package name is used as a path.
		if (scanItem.getTag() instanceof FileEnum.FileInfo) {
			file = ((FileEnum.FileInfo) scanItem.getTag()).file;
		} else {
			file = new File(scanItem.getPackageName());
		}
		if (isLostFile(file)) {
			scanItem.setEnumType(item.getChildEnumType());
			scanItem.setNeedRepair(item.needRepair());
			result = true;
		}	
		return result;
	}
	
	/**
	 * Example: "/sdcard/LOST.DIR/1234" matches, while "/sdcard/LOST.DIR/1234.tmp" does not, since
	 * the name must be all digits.
	 */
	public boolean isLostFile(File file) {
		return !file.isDirectory() && file.getPath().contains("/LOST.DIR/") && TextUtils.isDigitsOnly(file.getName());
	}
}
