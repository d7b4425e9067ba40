/*
 * Passes DownloadManager broadcasts to a new DownloadHelper: a finished download hands its id (0
 * when the extra is missing) to downloadComplete, and a click on the download notification calls
 * gotoDownloadActivity.
 */
package com.jalnerel.mobilecare.receiver;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.helper.DownloadHelper;

@SuppressLint("InlinedApi")
public class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DownloadHelper helper = new DownloadHelper(context);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			helper.downloadComplete(id);
		}else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){
			helper.gotoDownloadActivity();
		}
	}

}
