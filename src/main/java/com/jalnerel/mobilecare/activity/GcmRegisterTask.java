/*
 * Registers with Google Cloud Messaging in a retry loop. On success it has WelcomeActivity send
 * the registration ID and then save it.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

class GcmRegisterTask implements Runnable {

	final WelcomeActivity activity;

	GcmRegisterTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Looper.prepare();
		int maxRetry = 20;
		// The wait starts at a random 0 to 999 ms and doubles after each failure, for example 400,
		// 800, then 1600 ms.
		long backoff = new Random().nextInt(1000);
		int i = 0;
		GoogleCloudMessaging gcm = null;
		// i runs from 0 to maxRetry, so there are at most 21 attempts, and the last failure exits
		// without sleeping.
		while (i <= maxRetry) {
			Log.d("WELCOM GCM", "Attempt #" + i + " to register");
			try {
				if (null == gcm) {
					gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
				}
				String regId = gcm.register("YOUR_GCM_SENDER_ID");
				activity.sendRegistrationId(regId);
				activity.saveRegistrationId(regId);
				break;
			} catch (Exception ex) {
				Log.e("WELCOM GCM", "Failed to register on attempt " + i + ":" + ex);
				if (i == maxRetry) {
					break;
				}
				Log.d("WELCOM GCM", "Sleeping for " + backoff + " ms before retry");
				SystemClock.sleep(backoff);
				backoff *= 2;
			}
			i++;
		}
	}
}
