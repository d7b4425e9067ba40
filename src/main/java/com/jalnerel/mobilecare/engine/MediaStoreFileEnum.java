/*
 * Walks storage directories and reports media files of one chosen kind, grouped by the directory
 * that holds them. Each listChildren call builds one ScanItem for a directory and adds, as its
 * children, the readable, writable, non-empty files that pass the type test. Subdirectories that
 * pass the name filter go back through the caller's list for later listing. A filled group is
 * posted to the Handler when one was given, or else added to the inherited items list.
 */
package com.jalnerel.mobilecare.engine;

import android.os.Handler;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaStoreFileEnum extends FileEnum {
	public static final String ENUM_TYPE_SD_MEDIA = "sd_media_enum";
	
	public static final int FILE_TYPE_IMAGE = 1;
	public static final int FILE_TYPE_VIDEO = 2;
	public static final int FILE_TYPE_AUDIO = 3;
	public static final int FILE_TYPE_VIDEO_IMAGE = 4;
	
	/**
	 * Path fragments of storage to skip; it must not be null, since listChildren calls isEmpty on
	 * it.
	 */
	private List<String> mUnwritableSD;
	
	/**
	 * One of the FILE_TYPE_ constants; any other value makes every file fail matchFile.
	 */
	private int type;
	private Handler handler;
	private int handler_what_item;
	
	public MediaStoreFileEnum(Handler handler, int what, int type, List<String> mUnwritableSD) {
		this.type = type;
		enumType = ENUM_TYPE_SD_MEDIA;
		this.handler = handler;
		handler_what_item = what;
		this.mUnwritableSD = mUnwritableSD;
	}
	
	@Override
	public boolean init() {
		boolean isInit = super.init();
		if (isInit) {
			scanSdCards(0);
		}
		return isInit;
	}
	
	private final int MAXDEPTH = 0;
	@Override
	protected int listChildren(List<FileInfo> subFileInfoList, File pFile, int depth) {
		// -1 marks a non-directory or a level past maxDepth; a maxDepth of 0 or less turns the
		// depth limit off.
		if (pFile == null || pFile.isFile() || (maxDepth > 0 && depth > maxDepth)) {
			return -1;
		}
		final String[] list = pFile.list();
		if (list==null) return 0;
		
		final int totalcount = list.length;
		String path = pFile.getPath();
		// Skip directories on storage that cannot be written
		if (!mUnwritableSD.isEmpty()) {
			for (String unSD : mUnwritableSD) {
				if (path.contains(unSD)) {
					return 0;
				}
			}
		}
		
		ScanItem parent = new ScanItem();
		parent.setPackageName(pFile.getPath());
		parent.setItemName(pFile.getName());
		for (String fileName : list) {
			// On cancel the group is dropped and nothing is sent, but the full name count is still
			// returned.
			if (cancelled) {
				parent = null;
				break;
			}
			File file = new File(pFile, fileName);
			// Entries at depth 1 also get the name check in initAcceptFile.
			if (depth == 1){
				if (!initAcceptFile(file)) {
					continue;
				}
			}
			if (acceptFile(file)) {
				if (file.isDirectory()) {
					subFileInfoList.add(newEntry(file, depth));
				} else {
					parent.addChild(toScanItem(file));
				}
			}
		}
		if (parent != null && parent.getChildCount() > 0) {
			sendMessage(parent);
		}
		// Counts every name listed, including filtered ones.
		return totalcount;
	}
	
	protected boolean initAcceptFile(File file) {
		if (file.isDirectory()){
			String fileName = file.getName();
			// 延过滤root分区的文件夹名称
			if (".android_secure".equalsIgnoreCase(fileName) || 
					".Bluetooth".equalsIgnoreCase(fileName) || 
					"backups".equalsIgnoreCase(fileName)) {
				return false;
			}
		}
		return acceptFile(file);
	}
	
	protected void sendMessage(ScanItem item) {
		if (cancelled) {
			return;
		}
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(handler_what_item, item));
		} else {
			items.add(item);
		}
	}
	
	private boolean matchFile(File pFile) {
		boolean is;
		// VIDEO_IMAGE tries the image test first and falls back to the video test.
		if (type == FILE_TYPE_IMAGE) {
			is = FileUtils.isImage(pFile);
		} else if (type == FILE_TYPE_VIDEO) {
			is = FileUtils.isVideo(pFile);
		} else if (type == FILE_TYPE_AUDIO) {
			is = FileUtils.isAudio(pFile);
		}else if (type == FILE_TYPE_VIDEO_IMAGE) {
			is = FileUtils.isImage(pFile);
			if (!is) {
				is = FileUtils.isVideo(pFile);
			}
		} else {
			is = false;
		}
		
		return is;
	}
	
	@Override
	protected boolean acceptFile(File pFile) {
		boolean is = false;
		if (pFile.isDirectory()){
			// Names are lowercased first, so "MyDownloads" fails the "download" check and
			// "Com.Example" fails the "com." check.
			String lFileName = pFile.getName().toLowerCase(Locale.getDefault());
			if (!lFileName.startsWith(".") 
			&& !lFileName.equals("albums") 
			&& !lFileName.equals("android") 
			&& !lFileName.equals("data") 
			&& !lFileName.equals("tmp") 
			&& lFileName.indexOf("cache") == -1 
			&& lFileName.indexOf("download") == -1  
			&& !lFileName.startsWith("com.")
			&& lFileName.indexOf("browser") == -1
			) {
				is = true;
			}
		} else if (pFile.canRead() && pFile.canWrite() && pFile.length() > 0){
			is = matchFile(pFile);
		}
		return is;
	}

}
