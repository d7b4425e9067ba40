/*
 * Handles two internal messages. A one-key request places a cleaning overlay view at the screen
 * bounds it carries; a screen-off event, when the auto-kill setting equals 1, runs a background
 * process-kill task and then may show a tip with what was cleaned. onCreate and onDestroy only
 * register and unregister the two messages, and the service argument is not kept.
 */
package com.jalnerel.mobilecare.service;

import android.content.Intent;
import android.graphics.Rect;
import android.text.format.Formatter;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.TaskKillConfig;
import com.jalnerel.mobilecare.helper.OneKeyCleanTaskView;
import com.jalnerel.mobilecare.helper.RunningProcessTask;
import com.jalnerel.mobilecare.helper.ViewManager;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.Logger;

public class TaskBranchService extends BaseBranchService {
	private AutoKillTask mAutoKillTask;
	/**
	 * Created lazily on the background thread at the first auto-kill run and reused by later runs.
	 */
	private RunningProcessTask autoKillTask;

	@Override
	public void onCreate(MobileCareService mobileCareService) {
		initReceiver();
	}

	@Override
	public boolean onMessageRecv(Intent intent) {
		String action = intent.getAction();
		Logger.d("---------task service:" + action);
		if (SystemMessage.ONEKEY_TASK_KILLER.equals(action)) {
			// Bounds from the "ARG_RECT_BOUNDS" extra are passed to ViewManager to place the
			// overlay.
			Rect localRect = intent.getParcelableExtra("ARG_RECT_BOUNDS");
			showOneKeyTaskKiller(localRect);
		} else if (SystemMessage.ACTION_SCREEN_OFF.equals(action)) {
			screenOffKiller();
		}
		// Returns false even for the two actions it handles.
		return false;
	}

	@Override
	public void onDestroy() {
		unRegisterReceiver();
	}

	private void initReceiver() {
		registerMessageReceiver(SystemMessage.ONEKEY_TASK_KILLER);
		registerMessageReceiver(SystemMessage.ACTION_SCREEN_OFF);
	}

	private void unRegisterReceiver() {
		unregisterMessageReceiver(SystemMessage.ACTION_SCREEN_OFF);
		unregisterMessageReceiver(SystemMessage.ONEKEY_TASK_KILLER);
	}

	private void showOneKeyTaskKiller(Rect localRect) {
		OneKeyCleanTaskView localOneKeyCleanTaskView = new OneKeyCleanTaskView(
				ApplicationUtil.getAppContext());
		ViewManager.addView(ApplicationUtil.getAppContext(), localRect,
				localOneKeyCleanTaskView);
	}

	private void screenOffKiller() {
		TaskKillConfig task = new TaskKillConfig();
		if (1 == task.getAutoKill()) {
			// A task still held from an earlier screen-off is stopped before a new one replaces
			// it.
			if (mAutoKillTask != null) {
				mAutoKillTask.stop();
				mAutoKillTask = null;
			}
			mAutoKillTask = new AutoKillTask();
			mAutoKillTask.execute(new Void[] { null, null });
		}
	}

	private void showResultTip() {
		String text = ApplicationUtil.getAppContext().getResources()
				.getString(R.string.widget_after_scan_best_tip);
		MobileCareConfig c = MobileCareConfig.getInstance();
		// At 0 or below, the best-state tip stays; otherwise the tip shows the cleaned task count
		// and the size formatted by Android's Formatter.
		long mem = c.getLastScreenOffCleanedSize();
		if (mem > 0) {
			text = String.format(
					ApplicationUtil.getAppContext().getResources()
							.getString(R.string.task_killed_result_desc_str),
					c.getLastScreenOffCleanedTask(), Formatter
							.formatFileSize(ApplicationUtil.getAppContext(),
									mem));
		}
		RunningProcessTask.showTip(text);
	}

	class AutoKillTask extends CustomAsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (autoKillTask == null) {
				autoKillTask = new RunningProcessTask(
						ApplicationUtil.getAppContext());
			}
			autoKillTask.autoKill();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			TaskKillConfig config = new TaskKillConfig();
			// The tip is shown only when the kill-result setting allows it, after the background
			// kill has returned.
			if (config.isShowKillResultTip()) {
				showResultTip();
			}

			super.onPostExecute(result);
		}
	}

}
