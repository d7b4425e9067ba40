package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityHandler extends Handler {
	
	/**
	 * A weak reference lets the activity be collected while messages are still queued. Messages
	 * arriving after that are dropped.
	 */
	private WeakReference<BaseActivity> activityRef;
	
	public ActivityHandler(BaseActivity activity) {
		activityRef = new WeakReference<BaseActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		BaseActivity activity = activityRef == null ? null : activityRef.get();
		if (activity != null) {
			activity.handleMessage(msg);
		}
	}

	/**
	 * Drops the queued messages and the activity, so nothing reaches it after onDestroy.
	 */
	public void release() {
		removeCallbacksAndMessages(null);
		activityRef = null;
	}
}
