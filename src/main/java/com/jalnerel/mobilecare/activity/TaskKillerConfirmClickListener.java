/*
 * Confirm button of the per-item dialog on the task killer screen, run under the activity lock. It
 * closes the dialog. Unless an animation is running, it also ends the app, removes the item from
 * the shared list and its row from the screen, marks the scan as stale and logs a boost.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.WindowManager;

import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.TaskUtils;

class TaskKillerConfirmClickListener implements View.OnClickListener
{
	final TaskKillerActivity activity;
	final MessageDialog dialog;
	final ScanItem item;
	final View view;

	TaskKillerConfirmClickListener(TaskKillerActivity activity, MessageDialog dialog, ScanItem item, View view)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		synchronized (activity.lock)
		{
			if (dialog.isShowing())
			{
				dialog.dismiss();
				// Window alpha is set back to 1.0 as the dialog closes.
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1.0f;
				activity.getWindow().setAttributes(lp);
			}
			// While busy is set by a running animation, the click only closes the dialog and
			// leaves the item in place.
			if (!activity.busy)
			{
				TaskUtils.terminateApp(item.getPackageName());
				TaskKillerActivity.scanItems.remove(item);
				activity.removeItemView(view);
				activity.scanExpired = true;
				WeeklyReportLogger.getInstance().logBoost();
			}
		}
	}

}
