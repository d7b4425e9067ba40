/*
 * Button callback on the surfing protection screen: it disables the browser URL guard and then
 * switches the screen to its disabled view.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.config.BrowserProtectionManager;
import com.jalnerel.mobilecare.customview.ButtonCallback;

class SurfingProtectionButtonListener implements ButtonCallback
{
	final SurfingProtectionActivity activity;
	final BrowserProtectionManager protection;
	
	SurfingProtectionButtonListener(SurfingProtectionActivity activity, BrowserProtectionManager protection)
	{
		this.activity = activity;
		this.protection = protection;
	}

	/**
	 * Turns URL protection off first, so the refresh draws the new state.
	 */
	@Override
	public void onButtonClick(Button button)
	{
		protection.setSurfingGuardEnabled(false);
		activity.showDisabledState();
	}
	
}
