/*
 * Deletes from disk the files and folders that scan items point to, and walks each item's children
 * recursively. An item not marked as needing repair is skipped together with all its children.
 * Each successful deletion is printed and passed to an optional callback.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;
import java.util.List;

public class FileRepair extends BaseRepair{

	private FileDeleteCallBack mFileDeleteCallBack;

	@Override
	public boolean start(ScanItem scanItem) {
		if (!scanItem.needRepair()) {
			return false;
		}

		String path = scanItem.getPackageName();
		if (!StrUtil.isEmpty(path)) {
			File file = new File(path);
			// Children are handled after the item's own path is deleted, and deleteFile skips any
			// child path that went with it.
			deleteFile(file);
		}

		if (scanItem.getChildCount() > 0) {
			List<ScanItem> childs = scanItem.getChildren();
			for (ScanItem citem : childs) {
				start(citem);
			}
		}
		return true;
	}
	
	public void deleteFile(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				String[] fs = file.list();
				if (fs != null) {
					for (String f : fs) {
						deleteFile(new File(file, f));
					}
				}
				// The contents are deleted first because File.delete fails on a directory that is
				// not empty.
				delete(file);
			} else {
				delete(file);
			}
		}
	}
	
	private void delete(File file){
		if(file.delete()){
			System.out.println("deleteFile:"+file.getPath());
			if(mFileDeleteCallBack != null){
				mFileDeleteCallBack.delete(file);
			}
		}
	}
	
	@Override
	public void clean() {
		super.clean();
	}
	
	/**
	 * 文件删除回调
	 * @param fileDeleteCallBack
	 */
	public void setFileDeleteCallBack(FileDeleteCallBack fileDeleteCallBack){
		mFileDeleteCallBack = fileDeleteCallBack;
	}
	
	/**
	 *  文件删除回调接口
	 *
	 */
	public interface FileDeleteCallBack{
		void delete(File file);
	}
}
