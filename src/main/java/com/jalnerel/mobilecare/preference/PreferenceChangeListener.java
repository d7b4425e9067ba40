/*
 * Forwards preference changes to the activity's onPreferenceChanged; following the Android API, a
 * true result lets the new value be saved and false rejects it.
 */
package com.jalnerel.mobilecare.preference;

import android.preference.Preference;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final BasePreferenceActivity activity;

	PreferenceChangeListener(BasePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return activity.onPreferenceChanged(preference, newValue);
	}
}
