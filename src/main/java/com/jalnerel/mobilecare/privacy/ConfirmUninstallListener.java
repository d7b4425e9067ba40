/*
 * Confirm-button handler for the uninstall dialog. It closes the dialog, then, for every app
 * marked selected in the fragment's list, shows the shared wait dialog and asks RootManager to run
 * RM_SYSTEM with the app's package name and source directory. PackageRemovedReceiver later
 * dismisses that wait dialog when a removal broadcast arrives.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.root.command.RootManager;
import com.jalnerel.mobilecare.root.command.RootOperation;

class ConfirmUninstallListener implements ButtonCallback
{
	final UninstallFragment fragment;
	final MessageDialog dialog;
	
	ConfirmUninstallListener(UninstallFragment fragment, MessageDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onButtonClick(Button button)
	{
		dialog.dismiss();
		RootManager rm;
		
		for(AppData each : fragment.apps)
		{
			if(each.isSelected)
			{
				// Created once and then reused, so several selected apps share one wait dialog.
				if(null == fragment.waitDialog)
				{
					fragment.waitDialog = new LoadingDialog(fragment.getActivity(), 
						fragment.getLocalString("loading"), false);
				}
				
				fragment.waitDialog.setCancelable(true);
				
				if(!fragment.waitDialog.isShowing())
				{
					fragment.waitDialog.show();
				}
				
				rm = RootManager.getInstance();
				rm.execute(RootOperation.RM_SYSTEM, each.packageName, each.item.getSourceDir());		
			}
		}
	}
}
