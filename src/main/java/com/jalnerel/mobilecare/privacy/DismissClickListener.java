/*
 * Button handler that only closes the MessageDialog it was given, leaving the fragment and its app
 * selection as they were.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class DismissClickListener implements ButtonCallback
{
	final UninstallFragment fragment;
	final MessageDialog dialog;
	
	DismissClickListener(UninstallFragment fragment, MessageDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onButtonClick(Button button)
	{
		dialog.dismiss();
	}
}
