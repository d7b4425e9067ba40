package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;

class SurfingProtectionButtonListener implements ButtonCallback
{
	final SurfingProtectionActivity activity;
	final SecurityZonePrefs protection;
	
	SurfingProtectionButtonListener(SurfingProtectionActivity a, SecurityZonePrefs sciencePrefs)
	{
		activity = a;
		protection = sciencePrefs;
	}

	/**
	 * Turns URL protection off in the prefs first, so the refresh draws the new state.
	 */
	@Override
	public void onButtonClick(Button button)
	{
		protection.setUrlProtect(false);
		activity.refreshUi();
	}
	
}
