/*
 * Choosing this mode stores 2 as the extra count in the preference's mode settings, schedules the
 * process auto-kill, and then switches the preference toggle on.
 */
package com.jalnerel.mobilecare.preference;

import android.view.View;

import com.jalnerel.mobilecare.helper.ProcessBooster;

class ModeTwoClickListener implements View.OnClickListener {
	final CustomToggleListPreference preference;

	ModeTwoClickListener(CustomToggleListPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(View v) {
		this.preference.modeSettings.setExtraCount(2);
		ProcessBooster.scheduleAutoKill();
		this.preference.setToggleState(true);
	}
}
