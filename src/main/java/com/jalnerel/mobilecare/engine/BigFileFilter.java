/*
 * Classifies a scanned file as a big file when it is a regular file of at least 10 MiB with an
 * extension listed in SUFFIX. init() builds the parent category under the junk file type.
 * isMatch() takes the file from the item's FileEnum.FileInfo tag, or else treats the package name
 * as a path. On a match it stamps the item with the parent's child type and repair flag.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;
import java.util.Locale;

/**
 * 所有大文件的过滤器，条件必须包含在suffix列表中
 * 
 */
public class BigFileFilter extends BaseScanFilter {
	
	private final String TYPE = "big_file_enum";
	
	/** 10 Megabytes ***/
	private final long BIG_LENGTH = 10 * 1024 * 1024;
	
	/** 大文件的后缀名 */
	private final String SUFFIX[] = new String[] {"txt", "chm", "pdf", "apk",
			"jar", "cab", "bin", "ttf", " nfs", "flv", "exe", "mtz", "avi",
			"mkv", "mp4", "rmvb", "mpeg", "mpg", "vob", "zip", "rar", "7z",
			"iso", "ace", "cbr", "gpk" };
	
	@Override
	public boolean init() {
		
		boolean res = false;
		// When this type is ignored, init() returns false and builds no mParent; isMatch() reads
		// mParent, so it depends on a successful init().
		if (super.init()) {
			this.mParent = new ScanItem();
			mParent.setEnumType("junkfile_enum");
			mParent.setNeedRepair(false);
			mParent.setChildEnumType("big_file_enum");
			mParent.setPackageName("big_file_enum");
			res = true;
		}
		return res;
	}
	
	@Override
	public boolean isMatch(ScanItem item) {
		
		File file;
		boolean res = false;
		if (item.getTag() instanceof FileEnum.FileInfo) {
			FileEnum.FileInfo fileInfo = (FileEnum.FileInfo) item.getTag();
			file = fileInfo.file;
		} else {
			String path = item.getPackageName();
			file = new File(path);
		}
		
		if (this.matchFile(file)) {
			item.setEnumType(mParent.getChildEnumType());
			item.setNeedRepair(mParent.needRepair());
			res = true;
		}
		return res;
	}
	
	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean matchFile(File file) {

		boolean res = false;
		if(!file.isFile() ){
			return res;
		}
		// For example, a 9 MiB file (9,437,184 bytes) is below 10,485,760 and rejected, while a
		// file of exactly 10 MiB passes.
		if (file.length() < BIG_LENGTH) {
			return res;
		}
		if (file.getName().indexOf(".") == -1) {
			return res;
		}
		String str = file.getName().toLowerCase(Locale.getDefault());
		// Takes the text after the last dot, so "movie.part1.MKV" is lower-cased to
		// "movie.part1.mkv" and yields "mkv".
		String fileNameSuffix = str.substring(str.lastIndexOf(".") + 1, str.length());
		for (String bsuffix : SUFFIX) {
			if (fileNameSuffix.equals(bsuffix)) {
				return true;
			}
		}
		return res;
	}
}
