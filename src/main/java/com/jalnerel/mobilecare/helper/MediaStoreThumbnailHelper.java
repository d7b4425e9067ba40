/*
 * Loads image or video thumbnails on a background thread and posts each one to a Handler.
 * startLoading runs a LoadingTask thread, either over a range of positions looked up through the
 * browse helper or for one item. The range form first flags any running task to stop. Each
 * thumbnail that is non-null and not recycled, and decoded while its task was not stopped, is
 * wrapped with its item in a MediaStoreThumbnailObj and sent with the configured what code.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.Bitmap;
import android.os.Handler;

import com.jalnerel.mobilecare.activity.FreeRockFileBrowseActivity;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ImageUtils;

public class MediaStoreThumbnailHelper {

	private Handler mHandler;

	private MediaStoreBrowseHelper mHelper;
	private LoadingTask mTask;
	/**
	 * Selects image or video decoding; any other value yields no thumbnail, so nothing is posted.
	 */
	private int mType;
	private int handlerWhatOk;
	private int mWidth;
	private int mHeight;

	public MediaStoreThumbnailHelper(int type, MediaStoreBrowseHelper helper,
			Handler handler, int handlerWhatOk, int w, int h) {
		this.mType = type;
		this.mHelper = helper;
		this.mHandler = handler;
		this.handlerWhatOk = handlerWhatOk;
		this.mWidth = w;
		this.mHeight = h;
	}

	public synchronized void startLoading(int startIndex, int endIndex) {
		stopTask();
		mTask = new LoadingTask(startIndex, endIndex);
		mTask.start();
	}

	public synchronized void startLoading(ScanItem fileInfo) {
		mTask = new LoadingTask(fileInfo);
		mTask.start();
	}

	/**
	 * Only sets the flag; the thread notices it at its next check, after any decode in progress.
	 */
	public void stopTask() {
		if (mTask != null) {
			mTask.stopLoading();
		}
	}

	class LoadingTask extends Thread {
		private int startIndex;
		private int endIndex;
		private boolean istop = false;
		private ScanItem fileInfo;

		public LoadingTask(int startIndex, int endIndex) {
			super();
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.fileInfo = null;
		}

		public LoadingTask(ScanItem fileInfo) {
			super();
			this.fileInfo = fileInfo;
		}

		@Override
		public void run() {
			ScanItem info;
			if (fileInfo == null) {
				// The range is inclusive: startIndex 3 and endIndex 5 load positions 3, 4 and 5.
				for (int position = startIndex; position <= endIndex; position++) {
					if (istop) {
						return;
					}
					info = mHelper.getFileInfoByPosition(position);
					if (istop) {
						return;
					}
					if (info != null) {
						loadingThumbnail(info);
					}
				}
			} else {
				loadingThumbnail(fileInfo);
			}
		}

		private void loadingThumbnail(ScanItem info) {

			Bitmap thumbnail = null;
			if (mType == FreeRockFileBrowseActivity.TYPE_IMAGE) {

				thumbnail = ImageUtils.getImageThumbnailByPath(
						info.getPackageName(), mWidth, mHeight);

			} else if (mType == FreeRockFileBrowseActivity.TYPE_VIDEO) {

				thumbnail = ImageUtils.getVideoThumbnailByPath(
						info.getPackageName(), mWidth, mHeight);
			}

			// Checked again after decoding so a task stopped meanwhile posts nothing.
			if (!istop && thumbnail != null && !thumbnail.isRecycled()) {
				MediaStoreThumbnailObj obj = new MediaStoreThumbnailObj();
				obj.fileInfo = info;
				obj.mThumbnail = thumbnail;
				mHandler.sendMessage(mHandler.obtainMessage(handlerWhatOk, obj));
			}
		}

		public void stopLoading() {
			istop = true;
		}

	}

	public class MediaStoreThumbnailObj {
		public ScanItem fileInfo;
		public Bitmap mThumbnail;
	}

}
