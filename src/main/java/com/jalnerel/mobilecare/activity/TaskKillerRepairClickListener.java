/*
 * Repair button of the per-item dialog. It closes the dialog and restores window alpha, saves the
 * item to the scan item store and clears its repair flag. It then removes the item from the shared
 * list and its row from the screen.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.WindowManager;

import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.AppEnv;

class TaskKillerRepairClickListener implements View.OnClickListener
{
	final TaskKillerActivity activity;
	final MessageDialog dialog;
	final ScanItem item;
	final View view;

	TaskKillerRepairClickListener(TaskKillerActivity activity, MessageDialog dialog, ScanItem item, View view)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.item = item;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		if (dialog.isShowing())
		{
			dialog.dismiss();
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 1.0f;
			activity.getWindow().setAttributes(lp);
		}
		ScanItemStore scanItemStore = new ScanItemStore(AppEnv.getContext());
		scanItemStore.saveItem((BaseScanItem) item);
		// With the flag cleared, the removal runnable, which drops flagged items, no longer
		// matches this item.
		item.setNeedRepair(false);
		// Like the uninstall button, this path takes no lock and ignores the busy flag.
		TaskKillerActivity.scanItems.remove(item);
		activity.removeItemView(view);
	}

}
