/*
 * Scans files that have finished being written in the download cache, the external storage roots
 * and the public Downloads directory. The monitor's close-write events queue each path in
 * mModifyFiles. A polling loop on the start thread scans each queued file once it has gone two
 * seconds without another write, then drops it. The observer thread and the loop share the queue
 * under synchronization.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;

import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadScanner extends BaseFileScanner
{
	private static final int CACHE_TIME_GC = 3600;
	private static final int CACHE_TIME_INTERVAL = 2;

	private final HashMap<String, ScanItem> mModifyFiles = new HashMap<String, ScanItem>();
	/**
	 * Calls super first, so new directories gain observers before the path is queued; events that
	 * arrive while stopped are ignored.
	 */
	private final BaseFileMonitor mFileMonitor = new BaseFileMonitor()
	{
		@Override
		public void onEvent(int event, String path)
		{
			super.onEvent(event, path);
			if (event == FileObserver.CLOSE_WRITE && isRunning())
			{
				update(path);
			}
		}
	};

	public DownloadScanner(Context context, FileScannerListener listener)
	{
		super(context, listener);
		File f = Environment.getDownloadCacheDirectory();
		mFileMonitor.mPaths.add(f.getAbsolutePath());

		ArrayList<String> paths = DeviceUtil.getAllExternalStoragePath();
		if (null != paths && !paths.isEmpty())
		{
			mFileMonitor.mPaths.addAll(paths);
		}

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			mFileMonitor.mPaths.add(f.getAbsolutePath());
		}

	}

	/**
	 * A repeated write to a queued path only resets its timer, so a file that is still being
	 * written is not scanned yet.
	 */
	private void update(String sourceDir)
	{
		synchronized (mModifyFiles)
		{
			if (mModifyFiles.containsKey(sourceDir))
			{
				ScanItem item = mModifyFiles.get(sourceDir);
				DownloadFileTag tag = (DownloadFileTag) item.getTag();
				tag.checkTime = DateUtil.getTime();
			}
			else
			{
				int fileType = FileUtils.checkFileType(sourceDir);
				// Only files of a known type are queued.
				if (FileUtils.FILE_TYPE_UNKOWN != fileType)
				{
					ScanItem item = new ScanItem();
					DownloadFileTag tag = new DownloadFileTag();
					tag.sourceDir = sourceDir;
					tag.fileType = fileType;
					tag.checkTime = DateUtil.getTime();
					item.setTag(tag);					
					mModifyFiles.put(sourceDir, item);
				}
			}
		}
	}

	@Override
	protected void onStart()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				mFileMonitor.startWatching();
				// Sent after watching starts; onStop sends the same event after watching ends.
				SystemMessage.getInstance().send(SystemMessage.SCAN_DOWNLOAD_FILE_STATE_EVENT);
				startCheckFile();
			}
		}.start();
	}

	@Override
	protected void onStop()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				mFileMonitor.stopWatching();
				SystemMessage.getInstance().send(SystemMessage.SCAN_DOWNLOAD_FILE_STATE_EVENT);
			}
		}.start();
	}

	/**
	 * Runs on the onStart thread until stop. The lock is released before each two-second sleep, so
	 * update is not blocked while the loop waits.
	 */
	private void startCheckFile()
	{
		while (isRunning())
		{
			synchronized (mModifyFiles)
			{
				Iterator<Map.Entry<String, ScanItem>> iter = mModifyFiles.entrySet().iterator();
				while (iter.hasNext() && isRunning())
				{
					Map.Entry<String, ScanItem> entry = iter.next();
					DownloadFileTag tag = (DownloadFileTag) entry.getValue().getTag();
					long seconds = DateUtil.intervalNow(tag.checkTime, 1000L);
					// Example: with the last write at t, a pass at t+1 gives 1 second, so the
					// entry waits; a pass at t+3 goes on to scan it.
					if (seconds < CACHE_TIME_INTERVAL)
					{
						if (seconds >= CACHE_TIME_GC)
							iter.remove();
						continue;
					}

					// For an APK, a file that cannot yet be read as a package counts as still
					// downloading, and its timer restarts.
					if (tag.fileType == FileUtils.FILE_TYPE_APK && ApkUtil.getNoInstallAppInfo(tag.sourceDir) == null)
					{
						Logger.d(tag.sourceDir + " download not complete");
						tag.checkTime = DateUtil.getTime();
						continue;
					}

					// Scanned entries are removed, so each quiet file is checked once unless it is
					// written again.
					check(tag.sourceDir, FLAG_DOWNLOAD);
					Logger.d("file rt scan: " + entry.getKey());
					iter.remove();
				}
			}

			try
			{
				Thread.sleep(CACHE_TIME_INTERVAL * 1000L);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queue state per path: the path, its detected file type and the time of its last write or
	 * reset.
	 */
	private class DownloadFileTag

	{
		String sourceDir;
		int fileType;
		long checkTime;
	}
}
