/*
 * Marks regular files whose path contains "/.thumbnails/" as thumbnail junk, always reading the
 * item's package name as the file path. init must run before isMatch, since isMatch copies the
 * repair flag from the parent item that init builds.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

public class ThumbnailsFilter extends BaseScanFilter{

	private final String TYPE="thumbnail_file_enum";
	
	@Override
	public boolean init() {
		if (!super.init()) {
			return false;
		} else {
			mParent = new ScanItem();
			mParent.setEnumType("junkfile_enum");
			mParent.setNeedRepair(true);
			mParent.setChildEnumType(TYPE);
			mParent.setPackageName(TYPE);
			return true;
		}
	}

	@Override
	public boolean isMatch(ScanItem item) {
		File f = new File(item.getPackageName());
		if (matchFile(f)) {
			item.setNeedRepair(this.mParent.needRepair());
			return true;
		}
		
		return false;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean matchFile(File file) {
		// A path ending in "/.thumbnails" has no slash after the folder name, so the folder itself
		// fails the contains check as well as isFile.
		return file.isFile() && file.getPath().contains("/.thumbnails/");
	}

}
