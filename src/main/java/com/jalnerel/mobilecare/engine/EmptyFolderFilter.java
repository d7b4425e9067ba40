/*
 * Sorts scan items into empty folders and files them as children of a junk-file parent item that
 * init builds. isMatch handles two kinds of item. Items tagged with a FileEnum.FileInfo are judged
 * by that record's directory and empty-folder flags. Any other item is checked on disk through
 * matchFile, using the path held in its package name. init must run before isMatch, because
 * isMatch reads mParent.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.io.File;

public class EmptyFolderFilter extends BaseScanFilter {
	private final String TYPE = "empty_folder_enum";
	public EmptyFolderFilter() {
		super();
	}
	@Override
	public boolean init() {
		boolean result = super.init();
		if (!result) {
			return false;
		}
		mParent = new ScanItem();
		mParent.setEnumType("junkfile_enum");
		mParent.setNeedRepair(true);
		mParent.setChildEnumType("empty_folder_enum");
		mParent.setPackageName("empty_folder_enum");
		return true;
	}
	
	@Override
    public boolean isMatch(ScanItem item) {
		if(item.getTag() instanceof FileEnum.FileInfo){
			FileEnum.FileInfo fileInfo = (FileEnum.FileInfo)item.getTag();
			if(fileInfo.file.isDirectory() && fileInfo.isEmptyFolder){
				item.setNeedRepair(mParent.needRepair());
				item.setEnumType(mParent.getChildEnumType());
				// Each matched folder gets a fixed size of 1024 bytes instead of a measured one.
				item.setSize(1024);
				return true;
			}
		}else { 
			String path = item.getPackageName();
			File f = new File(path);
			if(matchFile(f)){
				item.setNeedRepair(mParent.needRepair());
				item.setEnumType(mParent.getChildEnumType());
				item.setSize(1024);
				return true;
			}
		}
		return false;
    }

	@Override
	public String getType() {
		return TYPE;
	}
	@Override
	public boolean matchFile(File f) {
		boolean match = false;
		if(f.isDirectory()){
			String[] childFiles = f.list();
			if(childFiles == null || childFiles.length == 0){
				match = true;
			}
		}
		return match;
	}
}
