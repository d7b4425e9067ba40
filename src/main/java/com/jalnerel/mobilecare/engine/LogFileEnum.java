/*
 * Picks out .log files during a junk-file scan. isDone builds a template item under the
 * junkfile_enum type, and acceptItem copies its repair flag and child type onto each matched file
 * item, so isDone must succeed before acceptItem runs.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

public class LogFileEnum extends SingleItemEnum {

	private final String enumType = "log_file_enum";
	
	@Override
	public ScanItem getNextItem() {
		return super.getNextItem();
	}
	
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
		// The File from a FileEnum.FileInfo tag is preferred; otherwise the package name is treated as a
		// path.
		if (scanItem.getTag() instanceof FileEnum.FileInfo) {
			file = ((FileEnum.FileInfo) scanItem.getTag()).file;
		} else {
			file = new File(scanItem.getPackageName());
		}

		if (isLogFile(file)) {
			scanItem.setNeedRepair(item.needRepair());
			scanItem.setEnumType(item.getChildEnumType());
			result = true;
		}
		return result;
	}
	
	/**
	 * True only for a regular file whose path ends in ".log": "/sdcard/app.log" matches, a
	 * directory named "cache.log" does not.
	 */
	public boolean isLogFile(File file) {
		return file.isFile() &&  file.getPath().endsWith(".log");
	}
}
