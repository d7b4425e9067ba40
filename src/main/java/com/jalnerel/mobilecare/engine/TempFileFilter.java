/*
 * Marks scanned files as temporary junk: a path counts when it is not a directory and either ends
 * in ".tmp" or contains "dalvik-cache". init builds a parent item whose repair flag and child type
 * are copied onto each matching item, so init must run before isMatch.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;
import java.util.Locale;

public class TempFileFilter extends BaseScanFilter{

	private final String TYPE="temp_file_enum";
	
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
		// The file comes from a FileEnum.FileInfo tag when the item carries one; otherwise the
		// package name is read as a path.
		File f = null;
		if (item.getTag() instanceof FileEnum.FileInfo) {
			f = ((FileEnum.FileInfo) item.getTag()).file;
		} else {
			f = new File(item.getPackageName());
		}
		
		if (matchFile(f)){
			item.setNeedRepair(this.mParent.needRepair());
			item.setEnumType(TempFileFilter.this.mParent.getChildEnumType());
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
			if (file.isDirectory()) {
				return false;
			} else {
				// Lower-casing first means a path such as "A.TMP" also ends with ".tmp".
				String name = file.getPath().toLowerCase(Locale.getDefault());
				if (name.endsWith(".tmp") || name.contains("dalvik-cache")) {
					return true;
				} else {
					return false;
				}
				
			}
	}

}
