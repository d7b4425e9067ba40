/*
 * Watches the download cache, the external storage root and the public Downloads folder for files
 * that finish being written, and passes settled ones to ApkScanner. onEvent records each
 * CLOSE_WRITE in mModifyFiles through update. A thread started in the constructor polls that map
 * every two seconds under the same lock. An entry is scanned once no further write has refreshed
 * its time for CACHE_TIME_INTERVAL, and an APK-type file that is not yet a valid APK has its time
 * reset and waits again. start and stop run the watcher calls off the caller's thread.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class AvDownloadFileProtect extends BaseFileMonitor 
{
	private final static int CACHE_TIME_INTERVAL = 2;
	private final static int CACHE_TIME_GC = 3600;//1hour
	/**
	 * Pending files keyed by path; each ScanItem carries a DownloadFileTag with the file type and
	 * the time of the last write or recheck, and the map is guarded by this.
	 */
	private HashMap<String, ScanItem> mModifyFiles;
	public AvDownloadFileProtect()
	{
		mModifyFiles = new HashMap<String, ScanItem>();
		File tmpDir = Environment.getDownloadCacheDirectory();
     	mPaths.add(tmpDir.getAbsolutePath());
     	//检查SD卡是否存在
     	String storeState = Environment.getExternalStorageState();
     	// External paths are added only if storage is mounted when the object is built, and the
     	// list is not revisited later.
     	if(Environment.MEDIA_MOUNTED.equals(storeState))
     	{		
     		tmpDir = Environment.getExternalStorageDirectory(); 
     		mPaths.add(tmpDir.getAbsolutePath());
     		//提供一个共有的下载目录Download
     		tmpDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
     		mPaths.add(tmpDir.getAbsolutePath());
     	}
     	Thread thread = new Thread(CheckFileTask);
     	thread.start();
	}
	public void start(){
		
		new Thread(){
			public void run() {
				startWatching();
			}
		}.start();
		
	}
	
	public void stop(){
		
		new Thread(){
			public void run() {
				stopWatching();
			}
		}.start();
		
	}
	
	@Override
	public void startWatching() {
		super.startWatching();
		
		SystemMessage.getInstance().send(SystemMessage.SCAN_DOWNLOAD_FILE_STATE_EVENT);
	}
	@Override
	public void stopWatching() {
		super.stopWatching();
		SystemMessage.getInstance().send(SystemMessage.SCAN_DOWNLOAD_FILE_STATE_EVENT);
	}

	@Override
	public void onEvent(int event, String path) {
		super.onEvent(event, path);
		if(bStarted.get() == false) return;
		switch(event)
		{
		case FileObserver.CLOSE_WRITE:
			this.update(path);
			break;
		default:
			break;
		}
	}

	public void update(String file) {
		synchronized (this) {
			//对于已存在的下载文件，只需要更新时间.
			if(this.mModifyFiles.containsKey(file))
			{
				ScanItem item = this.mModifyFiles.get(file);
				DownloadFileTag tag = (DownloadFileTag)item.getTag();
				tag.checkTime = DateUtil.getTime();
			}
			else
			{
				int fileType = FileUtils.checkFileType(file);
				// 0: not a file type to scan
				if(fileType == 0)
				{
					return;
				}
				ScanItem item = new ScanItem();
				DownloadFileTag tag = new DownloadFileTag();
				item.setTag(tag);
				tag.sourceDir = file;
				tag.fileType = fileType;
				tag.checkTime = DateUtil.getTime();
				this.mModifyFiles.put(file,item);
			}
		}
	}
	
	private void checkFile() {
		
		final Context context = ApplicationUtil.getAppContext();
		
		for (;;) {
			
			synchronized (this) {
				Iterator<java.util.Map.Entry<String, ScanItem>> iter = mModifyFiles
						.entrySet().iterator();
				while (iter.hasNext()) {
					java.util.Map.Entry<String, ScanItem> entry = iter.next();
					ScanItem item = (ScanItem) entry.getValue();
					final DownloadFileTag tag = (DownloadFileTag) item.getTag();

					// This is the time since the last write or recheck; with the two-second sleep,
					// a file closed at t=0 is first picked up on the first pass at or after t=2.
					long diff = DateUtil.intervalNow(tag.checkTime, 1000L);

					if (diff >= CACHE_TIME_INTERVAL) {
						// file not modified for CACHE_TIME_INTERVAL seconds; type 1 is apk.
						if (tag.fileType == 1) {

							if (FileUtils.isApkFile(tag.sourceDir)) {
								new ApkScanner(context, tag.sourceDir).scan();
								Logger.d("file rt scan apk: " + entry.getKey());
								iter.remove();
							}
							else {
								Logger.d(tag.sourceDir + " download not complete");
								// Resetting the time pushes the next attempt back by another
								// CACHE_TIME_INTERVAL, so a partial download is retried until it
								// parses as an APK.
								tag.checkTime = DateUtil.getTime();
							}
						} else {
							new ApkScanner(context, tag.sourceDir).scan();
							Logger.d("file rt scan other: " + entry.getKey());
							iter.remove();
						}
					}

					// The containsKey guard skips entries already removed after a scan above,
					// while anything still waiting this long is dropped without a scan.
					if (diff >= CACHE_TIME_GC && mModifyFiles.containsKey(entry.getKey())) {
						iter.remove();
					}
				}
			}
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    class DownloadFileTag {
        String sourceDir;
        int fileType;
        long checkTime;
    }

    private Runnable CheckFileTask = new Runnable() {

        @Override
        public void run() {
        	checkFile();
        }

    };
	
}
