/*
 * Holds one scan item's action, icon and title views, together with its enabled flag and key, as
 * public fields read and written directly.
 */
package com.jalnerel.mobilecare.preference;

import android.view.View;
import android.widget.TextView;

class ScanViewHolder {
	public View actionView;
	public View iconView;
	public TextView titleView;
	public boolean enabled;
	public String key;
	final ScanPreferenceActivity activity;

	ScanViewHolder(ScanPreferenceActivity activity) {
		this.activity = activity;
	}
}
