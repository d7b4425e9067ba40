/*
 * Downloads and installs app updates and starts update checks when the network changes. A download
 * request runs downloadApp on a new thread: it asks AppUpdateManager for the URL and expected MD5,
 * reuses an existing file only if its MD5 matches, otherwise downloads into a .tmp file and
 * renames it, then installs only after the MD5 matches again. Download progress goes through
 * mHandler, which alone creates, updates and cancels the progress notification and sets the
 * downloading flag. Network-change checks run on their own thread, gated by a one-permit
 * semaphore.
 */
package com.jalnerel.mobilecare.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AvlUpdateChecker;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.statusbar.ProgressNotification;
import com.jalnerel.mobilecare.update.AppUpdateManager;
import com.jalnerel.mobilecare.update.BaseUpdateManager;
import com.jalnerel.mobilecare.update.UpgradeHelper;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.NetUtils;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateService extends BaseBranchService {
	/**
	 * One permit: at most one update-check thread runs at a time, and events arriving meanwhile
	 * are dropped, not queued.
	 */
	private final Semaphore mSemaphore = new Semaphore(1);

	private MobileCareService mMobileCareService;

	private ProgressNotification notifition = null;
	private boolean downloading = false;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * download thread's progress messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String name = (String) msg.obj;
			if (TextUtils.isEmpty(name)) {
				// A message without a name falls back to the default file name.
				name = "AMC.apk";
			}
			switch (msg.what) {
			// Code 1 cancels any leftover notification, marks downloading and starts a new one at
			// 0%.
			case 1:
				if (notifition != null) {
					notifition.cancel();
				}
				downloading = true;
				notifition = new ProgressNotification(mMobileCareService,
						mMobileCareService
								.getString(R.string.app_download_tips), name
								+ "(0%)");
				break;
			case 2:
				// Code 2 carries the percentage in arg1.
				notifition.updateProgress(name + "(" + msg.arg1 + "%)",
						msg.arg1);
				break;
			case 3:
				// Code 3 is sent from download's finally block, so it runs after both success and
				// failure and clears the downloading flag.
				notifition.cancel();
				notifition = null;
				downloading = false;
				break;
			}
		};
	};

	@Override
	public void onCreate(MobileCareService mobileCareService) {
		mMobileCareService = mobileCareService;
		mStop = new AtomicBoolean(false);
		registerMessageReceiver(SystemMessage.ACTION_DOWNLOAD_APP);
		registerMessageReceiver(SystemMessage.NETWORK_STATE_CHANGED);
	}

	@Override
	public void onStartCommand(Intent intent, int flags, int startId) {
	}

	@Override
	public void onDestroy() {
		unregisterMessageReceiver(SystemMessage.ACTION_DOWNLOAD_APP);
		unregisterMessageReceiver(SystemMessage.NETWORK_STATE_CHANGED);
		mStop.set(true);
	}

	private AtomicBoolean mStop;

	@Override
	public boolean onMessageRecv(Intent intent) {
		String action = intent.getAction();
		if (SystemMessage.ACTION_DOWNLOAD_APP.equals(action)) {
			// Starts a new thread only when no download is marked in progress; downloadApp is
			// synchronized, so threads that start anyway run one after another.
			if (!downloading || notifition == null) {
				Thread thread = new Thread() {

					@Override
					public void run() {
						downloadApp();
					}

				};
				thread.start();
			}
		} else if (SystemMessage.NETWORK_STATE_CHANGED.equals(action)) {
			Logger.i("NETWORK_STATE_CHANGED");
			dbUpdateCheck();
		}
		// Returns true for every action.
		return true;
	}

	private void dbUpdateCheck() {
		if (!NetUtils.isNetworkAvailable()) {
			return;
		}
		Logger.i("NETWORK_STATE_CHANGED: current network is wifi");
		// tryAcquire does not wait: when a check is already running, this event is skipped.
		if (mSemaphore.tryAcquire()) {
			new Thread() {

				@Override
				public void run() {
					Logger.i("start update check");
					try {
						new UpgradeHelper().autoUpdateCheck(true, true, false);
						AvlUpdateChecker.getInstance().startCheck();
					} finally {
						// Released in finally so a check that throws still frees the permit for
						// later events.
						mSemaphore.release();
					}
				}

			}.start();
		}
	}

	private synchronized void downloadApp() {

		AppUpdateManager appUpdateManager = AppUpdateManager.getNewInstance();
		BaseUpdateManager.CheckResult appResult = appUpdateManager.getUpdateState(true, true);

		if (appResult.isSuccess && appResult.needUpdate) {
			String url = appUpdateManager.getDownloadUrl();
			String appMd5 = appUpdateManager.getNewAppMd5();
			// Without both a URL and an expected MD5 the update cannot be downloaded or verified,
			// so nothing is done.
			if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appMd5)) {
				return;
			}
			String name = getDownloadFileName(url);
			File appFile = getDownloadFile(name);
			// A file left from an earlier run is kept only if its MD5 matches; otherwise it is
			// made writable for all users and deleted so a fresh copy is fetched.
			if (appFile.exists()) {
				String localMd5 = MD5Utils.getFile(appFile.getAbsolutePath());
				if (!TextUtils.equals(localMd5, appMd5)) {
					appFile.setWritable(true, false);
					appFile.delete();
				}
			}
			if (!appFile.exists()) {
				download(appFile, name, url);
			}
			// The MD5 is checked again after downloading; a file that still does not match is not
			// installed and is deleted by the next request.
			if (appFile.exists()) {
				String localMd5 = MD5Utils.getFile(appFile.getAbsolutePath());
				if (TextUtils.equals(localMd5, appMd5)) {
					try {
						// Made readable by all users before installing; NoSuchMethodError is
						// caught for platforms that lack these File methods.
						appFile.setReadable(true, false);
						appFile.setWritable(true, false);
					} catch (NoSuchMethodError e) {
						// ignore
					}
					IntentUtils.installApk(appFile.getAbsolutePath());
				}
			}
		}

	}

	private String getDownloadFileName(String url) {
		// A URL ending in "/files/care.apk" gives "care.apk"; any URL not ending in ".apk", in any
		// case, gets the default name.
		if (url.toLowerCase().endsWith(".apk")) {
			return new File(url).getName();
		}
		return "AMC.apk";
	}

	private File getDownloadFile(String fileName) {
		File appFile;
		// With an SD card directory the file goes into its "mobilecare" folder; otherwise into the
		// app's internal cache directory.
		String sdDir = DeviceUtil.getSDCardDir();
		if (TextUtils.isEmpty(sdDir)) {
			appFile = new File(mMobileCareService.getCacheDir(), fileName);
		} else {
			File cache = new File(sdDir, "mobilecare");
			appFile = new File(cache, fileName);
		}
		return appFile;
	}

	private void download(File appFile, String name, String fileUrl) {
		// Downloading into a ".tmp" sibling means the final file name only appears once a download
		// has completed.
		File tmpFile = new File(appFile.getAbsolutePath() + ".tmp");
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		try {
			mHandler.obtainMessage(1, name).sendToTarget();
			boolean success = HttpManager.getInstance().download(fileUrl,
					tmpFile, new HttpManager.OnHttpDownloadListener() {

						long time = 0L;

						@Override
						public void onDownload(double fileSize,
								double downFileSize, String filePath) {
							// Example: 512000 of 1024000 bytes gives 100 * 0.5 = 50.
							final int progress = (int) (100 * downFileSize / fileSize);
							long mils = System.currentTimeMillis();
							// Progress is posted at most once per 300 ms, except that 100% is
							// always posted.
							if (mils - time > 300 || progress == 100) {
								time = mils;
								mHandler.obtainMessage(2, progress, 0, name)
										.sendToTarget();
							}
						}
					});
			if (success) {
				// Only a completed download is renamed to the final name that downloadApp
				// verifies.
				tmpFile.renameTo(appFile);
			}
		} finally {
			mHandler.obtainMessage(3, name).sendToTarget();
		}
	}
}
