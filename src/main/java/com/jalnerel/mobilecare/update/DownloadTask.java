/*
 * Downloads a list of DownloadItems one after another into temp files and tracks overall progress
 * as a percentage. Subclasses fill files and call prepare. downloadAll then verifies each file and
 * sets finished only when all of them succeed. isComplete, overridden by subclasses, moves the
 * files into place.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.net.DownloadListener;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements DownloadListener {
	protected List<DownloadItem> files = new ArrayList<DownloadItem>();

	private int fileCount; // 下载文件数量
	private double stepSize; // 单文件进度百分比
	private double accumulated; // 已完成文件所占百分比

	protected double progress;
	protected boolean cancelled;
	protected boolean finished;
	
	private ItemListener listener = null;

	public boolean prepare() {
		// 如果files长度为0，则返回false
		if (files != null && files.size() > 0) {
			fileCount = files.size();
			progress = 0.0;
			accumulated = 0.0;
			// This is integer division: 4 files give 25.0 per file, while 3 files give 33.0 after
			// truncation.
			stepSize = (100 / fileCount);
			cancelled = false;
			finished = false;
			return true;
		}
		return false;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean downloadAll() {
		int downloadCount = 0;
		// Any failure stops the loop and leaves downloadCount short of files.size(), so finished
		// stays false. A cancel is only seen after a file has finished and passed its MD5 check.
		for (DownloadItem i : files) {
			// 笔记：对于下载的每一个文件，都会先检测是否已经存在缓存文件(temp).
			// 如果存在，则会将该文件删除，重新下载.
			if (i.tempFile.exists() && !i.tempFile.delete()) {
				UpdateManager2.logError(DownloadTask.class, "Delete file[" + i.tempFile
						+ "] failed.");
				break;
			}

			// 只要有一个（下载）失败，就直接退出循环.
			if (!HttpClientFactory.getInstance().downloadWithRetry(i.url,i.tempFile, this)) {
				UpdateManager2.logError(DownloadTask.class, "Download file[" + i.url
						+ "] failed.");
				break;
			}

			// 验证MD5值，如果不一致则为无效
			if (!TextUtils.isEmpty(i.md5)) {
				String v = Md5Util.md5OfFile(i.tempFile.getAbsolutePath());
				if (!i.md5.equals(v)) {
					UpdateManager2.logError(DownloadTask.class, String.format(
							"Downloaded database [%s] is not match MD5!",
							i.tempFile.getName()));
					UpdateManager2.logError(DownloadTask.class, "File verify failed["
							+ i.md5 + " | " + v + "]");
					break;
				}
			}

			// 如果用户取消了，直接中止
			if (cancelled) {
				UpdateManager2.logError(DownloadTask.class, "Download stoped");
				break;
			}
			
			if (listener != null && !listener.onItemVerified(i)) {
				break;
			}

			accumulated += stepSize;
			++downloadCount;
		}
		// Only prepare resets finished, so prepare must run before each download.
		if(downloadCount == files.size()){
			finished = true;
		}
		return finished;
	}

	@Override
	public void onDownloadProgress(double max, double downloaded, String label) {
		// The current file's fraction is scaled to stepSize and added to the completed files. With
		// 2 files (50 each) and the second one half done, 50 * 0.5 + 50 = 75.
		progress = stepSize * (downloaded / max);
		progress += accumulated;
	}
	
	public boolean isComplete() {
		return false;
	}
}
