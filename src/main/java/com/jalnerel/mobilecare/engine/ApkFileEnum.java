/*
 * Collects .apk files found on external storage under one parent result item. init walks either
 * every external storage device or only the primary SD card directory, then makes the parent item
 * the only entry in items. match then receives each visited file as a ScanItem whose package name
 * holds its path, and attaches APK files to that parent.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.io.File;
import java.util.Locale;

/** 
 * @ClassName: ApkFileEnum 
 * @Description: 遍历获取指定目录的所有.APK文件
 * 
 */
public class ApkFileEnum extends FileEnum {

	private boolean isScanAllExternalStorage = true;//是否扫描所有外置存储设备
	private ScanItem apkItems;
	
	public ApkFileEnum() {
		enumType = "sd_apk_enum";
	}
	
	public void setScanAllExternalStorage(boolean mScanAllExternalStorage){
		isScanAllExternalStorage = mScanAllExternalStorage;
	}

	@Override
	public boolean init() {
		boolean bReturn = false;
		super.init();
		String apkFileRoot = DeviceUtil.getSDCardDir();
		// An empty path means no SD card; init then fails without scanning or creating the parent
		// item.
		if("".equals(apkFileRoot)) {
			return bReturn;
		} else {
			if(isScanAllExternalStorage){
				scanSdCards(maxDepth);//扫描所有外置存储文件
			}else{
				scanPath(apkFileRoot, maxDepth);
			}
			
		}
		
		apkItems = new ScanItem();
		apkItems.setEnumType(enumType);
		apkItems.setChildEnumType(enumType);
		apkItems.setNeedRepair(true);
		
		// Cleared so a repeated init does not leave an earlier parent item in the results.
		items.clear();
		items.add(apkItems);
		
		return true;
	}

	protected boolean isMatch(ScanItem item) {
		boolean bMatch = false;
		
		String apkPath = item.getPackageName();
		if(apkPath != null) {
			File apkFile = new File(apkPath);
			if(apkFile.isFile() && acceptFile(apkFile)) {
				bMatch = true;
			}
		}
		
		return bMatch;
	}

	@Override
	public boolean match(ScanItem item) {
		super.match(item);
		
		// 如果匹配，添加到APK结果项
		if(isMatch(item)) {
			// Children take the parent's child type and repair flag, so every listed APK is marked
			// as needing repair.
			item.setChildEnumType(apkItems.getChildEnumType());
			item.setNeedRepair(apkItems.needRepair());
			apkItems.addChild(item);
			return true;
		} 
			
		return false;
	}
	
	@Override
	protected boolean acceptFile(File file) {
		if(file.isFile()) {
			// Lower-casing makes names such as "App.APK" match as well.
			String filename = file.getName().toLowerCase(Locale.getDefault());
			return filename.endsWith(".apk");
		}
		return super.acceptFile(file);
	}
}
