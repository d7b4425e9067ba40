/*
 * Runs an automatic antivirus database update check at most once every five days, on its own
 * looper thread. startCheck records the time and starts UpdateLooperThread, whose run prepares a
 * Looper and calls checkForUpdate. The engine then reports through UpdateCheckCallback and, if an
 * update runs, UpdateCallback. These paths end by quitting the looper through checkThread.
 */
package com.jalnerel.mobilecare.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.AVLEngine;
import com.jalnerel.avl.AvlInit;
import com.jalnerel.mobilecare.activity.AntivirusActivity;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.ClassInstanceRegistry;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.util.List;

public class AvlUpdateChecker extends ClassInstanceRegistry {
	private final int checkIntervalDays = 5;
	UpdateLooperThread checkThread;

	public static AvlUpdateChecker getInstance() {
		return (AvlUpdateChecker) ClassInstanceRegistry
				.getInstance(AvlUpdateChecker.class.getName());
	}

	/**
	 * 启动更新检查
	 */
	public void startCheck() {
		// The time is recorded before the thread starts, so a failed check still waits five days.
		if (shouldAutoCheck() && NetworkUtil.isNetworkAvailable()) {
			recordCheckTime();
			checkThread = new UpdateLooperThread(this);
			checkThread.start();
		}
	}

	/**
	 * 不考虑网络情况，直接根据时间间隔判定五天
	 */
	protected boolean shouldAutoCheck() {
		long lastCheckTime = AvlPrefs.getInstance().getLastAvlUpdateTime();
		// 86400000 ms is one day, so span counts days since the last recorded check.
		long span = DateUtils.elapsedUnits(lastCheckTime, 86400000L);

		return span >= checkIntervalDays;
	}

	protected void recordCheckTime() {
		AvlPrefs.getInstance().setLastAvlUpdateTime(System.currentTimeMillis());
	}

	final void checkForUpdate() {
		Logger.logDebug("----avl auto update check");
		AvlInit.init(AppEnv.getContext(), null);
		int state = AVLEngine.CheckUpdate(new UpdateCheckCallback(this));
		Logger.logDebug("---update state:" + state);
		// Any state other than zero quits the looper right away instead of waiting for a callback.
		if (state != 0) {
			checkThread.quitLooper();
		}
	}

	/**
	 * Whether AntivirusActivity is the top activity of the first running task of this app.
	 */
	final boolean isAntivirusForeground() {
		ActivityManager am = (ActivityManager) DeviceUtils
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean result = false;
		String target = AntivirusActivity.class.getName();

		// Requests k tasks for k = 1, 2, ... and inspects the k-th, stopping when fewer than k
		// come back; the first task belonging to this package decides the result.
		for (int k = 1; k <= Integer.MAX_VALUE; ++k) {
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(k);
			if (tasks != null && tasks.size() == k) {
				ActivityManager.RunningTaskInfo taskInfo = tasks.get(k - 1);
				if (taskInfo != null && taskInfo.numRunning > 0
						&& taskInfo.topActivity != null) {
					ComponentName component = taskInfo.topActivity;
					String packageName = component.getPackageName();
					if (TextUtils.equals(AppEnv.packageName, packageName)) {
						result = target.equals(component.getClassName());
						break;
					}
				}
			} else {
				break;
			}
		}

		return result;
	}
	
	final void runUpdate() {
		AVLEngine.Update(new UpdateCallback(this));
	}

}
