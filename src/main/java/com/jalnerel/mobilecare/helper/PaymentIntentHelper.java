/*
 * Decides whether to open the payment page at once or to fetch a fresh copy of it first.
 * checkPaymentInfo compares the stored page download time against a one-day window. If the time is
 * within the window it starts PaymentInfoActivity right away; otherwise it shows a cancellable
 * loading dialog and calls downloadFile. downloadFile fetches the page into payment.html on a
 * worker thread, then posts to the handler, which closes the dialog and navigates. The isClose and
 * isRunning flags are shared by the UI callbacks and the worker to skip navigation after a cancel
 * and to avoid overlapping downloads.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PaymentInfoActivity;
import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.PaymentConfig;
import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.Locale;

/**
 * payment page helper
 */
public class PaymentIntentHelper {
	/**
	 * Lazily created single instance returned by getInstance.
	 */
	private static PaymentIntentHelper mInstance = null;
	private File mDownloadFile;
	private final static Object syncObj = new Object();
	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000 milliseconds, one day; a page downloaded less than this
	 * long ago is reused without downloading again.
	 */
	private final long time = 1000l * 60 * 60 * 24;
	private FreeRockLoadingDialog mLoading;
	private PaymentConfig mConfig = new PaymentConfig();
	/**
	 * isClose is set by either cancel path and checked in gotoPaymentPage; isRunning is set when
	 * the worker starts and cleared when the handler runs.
	 */
	private boolean isClose, isRunning = false;
	private Context mContext = ApplicationUtil.getAppContext();
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * first calls getInstance; the worker sends message 0 here after every download attempt.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isRunning = false;
			if (mLoading != null || mLoading.isShowing()) {
				mLoading.dismiss();
			}
			gotoPaymentPage();
		}
	};

	private PaymentIntentHelper() {

	}

	/**
	 * Double-checked locking on syncObj so concurrent first calls create only one instance.
	 */
	public static PaymentIntentHelper getInstance() {
		if (mInstance == null) {
			synchronized (syncObj) {
				if (mInstance == null) {
					mInstance = new PaymentIntentHelper();
				}
			}
		}
		return mInstance;
	}

	public void checkPaymentInfo() {
		Logger.i("check download");
		// Cleared on each call so a cancel from an earlier attempt does not block this one.
		isClose = false;
		// A stored time of zero or less means nothing was recorded, so that case always goes to
		// the download branch.
		if (mConfig.getPageDownloadTime() > 0l
				&& (System.currentTimeMillis() - mConfig.getPageDownloadTime()) < time) {
			gotoPaymentPage();
		} else {
			mLoading = new FreeRockLoadingDialog(mContext);
			mLoading.show();
			mLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isClose = true;
					mLoading.dismiss();
				}
			});
			mLoading.setNegativeButton(mContext.getString(R.string.cancel),
					new FreeRockDialog.FreeRockDialogListener() {
						@Override
						public void onClick(Button btn) {
							isClose = true;
							mLoading.dismiss();
						}
					});
			downloadFile();
		}
	}

	private void downloadFile() {
		if (!isRunning) {
			// Any earlier payment.html is removed before the new download writes to the same path.
			mDownloadFile = new File(mContext.getFilesDir().getAbsolutePath()
					+ "/payment.html");
			if (mDownloadFile.exists()) {
				mDownloadFile.delete();
			}
			new Thread() {
				@Override
				public void run() {
					isRunning = true;
					int versionCode = 0;
					try {
						PackageInfo pi = mContext.getPackageManager()
								.getPackageInfo(mContext.getPackageName(), 0);
						versionCode = pi.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// A stored code such as "en-US" is split on the hyphen and only the second
					// part, "US", is sent; with no stored code the device default language is
					// used.
					String temp = "", language = MobileCareConfig.getInstance()
							.getLanguageCode();
					if (language == null || "".equals(language)) {
						language = Locale.getDefault().getLanguage();
					} else {
						temp = new String(language);
						String[] languageParts = temp.split("-");
						language = languageParts[1];
					}
					/**
					 * language（语言）、deviceid（设备）、version（版本）、market
					 * （市场）
					 */
					String url = "";
					url = UrlConfig.getPaymentPageUrl() + "?";
					url += "lan=" + language;
					url += "&deviceid=" + IDHelper.getUDID();
					url += "&version=" + versionCode;
					url += "&market=" + ApplicationUtil.getPaymentMarketName();
					// Blocking call on this worker thread; its result decides whether the
					// timestamp is recorded and FileUtils.copy is called with payment_local.html
					// and the downloaded file.
					boolean isOk = HttpManager.getInstance().download(url,
							mDownloadFile.getPath());
					if (isOk) {
						Logger.d("download success");
						mConfig.setPaymentPageTime(System.currentTimeMillis());
						File localFile = new File(mContext.getFilesDir()
								.getAbsolutePath() + "/payment_local.html");
						FileUtils.copy(localFile, mDownloadFile);
					}
					// Sent whether or not the download succeeded, so the loading dialog is always
					// dismissed and navigation is attempted.
					handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	private void gotoPaymentPage() {
		if (!isClose) {
			Intent intent = new Intent();
			intent.setClass(mContext, PaymentInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
