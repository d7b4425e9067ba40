/*
 * Forwards preference clicks to the activity's onPreferenceClicked and returns its result, where
 * true tells Android the click was handled.
 */
package com.jalnerel.mobilecare.preference;

import android.preference.Preference;

class PreferenceClickListener implements Preference.OnPreferenceClickListener {
	final BasePreferenceActivity activity;

	PreferenceClickListener(BasePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return activity.onPreferenceClicked(preference);
	}
}
