/*
 * Starts a background auto-kill of running processes each time the screen turns off, but only when
 * the auto-kill setting equals 1. Any task this receiver instance still holds is stopped before a
 * new one starts. Each task runs RunningProcessTask.autoKill and, once done, shows a result tip if
 * that option is on.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.TaskKillConfig;
import com.jalnerel.mobilecare.helper.RunningProcessTask;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.Logger;

public class ScreenReceiver extends BroadcastReceiver {
	private RunningProcessTask autoKillTask;
	private AutoKillTask mAutoKillTask;
	private TaskKillConfig config = new TaskKillConfig();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.d("screen action:" + action);
		if (action.equals("android.intent.action.SCREEN_OFF")) {
			int autoKillFlag = config.getAutoKill();
			if (1 == autoKillFlag) {
				// Only a task started by this same receiver instance can be stopped here.
				if (mAutoKillTask != null) {
					mAutoKillTask.stop();
					mAutoKillTask = null;
				}
				mAutoKillTask = new AutoKillTask();
				mAutoKillTask.execute(null, null);
			}
		}
	}
	
	class AutoKillTask extends CustomAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            // The RunningProcessTask is created once and then reused by later tasks of this
            // receiver.
            if (autoKillTask == null) {
                autoKillTask = new RunningProcessTask(ApplicationUtil.getAppContext());
            }

            autoKillTask.autoKill();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The tip setting is read again at the moment the task finishes.
            if(new TaskKillConfig().isShowKillResultTip()){
                showResultTip();
            }
            super.onPostExecute(result);
        }
    }

	private void showResultTip() {
		String title = ApplicationUtil.getAppContext().getResources()
				.getString(R.string.widget_after_scan_best_tip);
		MobileCareConfig config = MobileCareConfig.getInstance();
		long size = config.getLastScreenOffCleanedSize();
		// With a size of 0 or less the default title stays. For a positive size, the count of
		// cleaned tasks and the formatted size fill the result string.
		if (size > 0) {
			title = String.format(ApplicationUtil.getAppContext()
					.getResources()
					.getString(R.string.task_killed_result_desc_str),
					config.getLastScreenOffCleanedTask(), Formatter
							.formatFileSize(
									ApplicationUtil.getAppContext(), size));
		}
		RunningProcessTask.showTip(title);

	}
}
