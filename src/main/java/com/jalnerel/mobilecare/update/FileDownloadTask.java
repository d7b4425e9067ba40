/*
 * Downloads one URL into a file under the res directory and reports progress to an optional
 * Handler. prepare builds the single DownloadItem, the base downloadAll fetches it to name.tmp,
 * and isComplete replaces the target with it.
 */
package com.jalnerel.mobilecare.update;

import android.os.Handler;

import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class FileDownloadTask extends DownloadTask {
	private String url;
	private String fileName;

	private File targetFile;
	private File tempFile;

	private Handler handler;

	public FileDownloadTask(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	public FileDownloadTask(String url, String fileName, Handler handler) {
		this.url = url;
		this.fileName = fileName;
		this.handler = handler;
	}

	@Override
	public boolean prepare() {
		DownloadItem i = new DownloadItem(this);
		i.url = url;
		// The empty MD5 makes downloadAll skip verification. Each prepare call appends another
		// item, so call it once per task.
		i.md5 = "";
		// 下载到指定res文件下
		File path = Logger.getLogFile("res", false);
		if (path != null) {
			if (!path.exists()) {
				path.mkdirs();
			}
			targetFile = new File(path, fileName);
			tempFile = new File(path, fileName + ".tmp");
			i.targetFile = targetFile;
			i.tempFile = tempFile;
			files.add(i);
			return super.prepare();
		}
		return false;
	}

	@Override
	public void onDownloadProgress(double max, double downloaded, String label) {
		super.onDownloadProgress(max, downloaded, label);
		if (handler != null) {
			// The message's what is 3, with the integer percentage in arg1.
			handler.obtainMessage(3, ((int) progress), 0).sendToTarget();
		}
	}

	@Override
	public boolean isComplete() {
		if (finished) {
			// Any old target is deleted first. The result is whether the temp file could be
			// renamed onto it.
			if (targetFile.isFile() && targetFile.exists()) {
				targetFile.delete();
			}
			return tempFile.renameTo(targetFile);
		}
		return false;
	}
}
