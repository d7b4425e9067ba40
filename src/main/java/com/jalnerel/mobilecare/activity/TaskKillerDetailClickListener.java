/*
 * Uninstall button of the per-item dialog on the task killer screen. Unlike the confirm button, it
 * takes no lock and ignores the busy flag.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.WindowManager;

import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.PackageUtils;

class TaskKillerDetailClickListener implements View.OnClickListener
{
	final TaskKillerActivity activity;
	final MessageDialog dialog;
	final ScanItem item;

	TaskKillerDetailClickListener(TaskKillerActivity activity, MessageDialog dialog, ScanItem item)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		// Closes the dialog and restores window alpha to 1.0. The uninstall then starts, and the
		// item stays in scanItems.
		if (dialog.isShowing())
		{
			dialog.dismiss();
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 1.0f;
			activity.getWindow().setAttributes(lp);
		}
		// The uninstall starts even when the dialog was already closed.
		PackageUtils.uninstall(item.getPackageName());
	}

}
