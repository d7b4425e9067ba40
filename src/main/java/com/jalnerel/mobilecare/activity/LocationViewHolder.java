/*
 * Caches the four child views of one location row, so LocationListAdapter.getView skips repeated
 * findViewById calls.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.ImageView;
import android.widget.TextView;

class LocationViewHolder {

	final LocationListAdapter owner;

	TextView phoneText;

	TextView timeText;

	TextView statusText;

	ImageView statusIcon;

	LocationViewHolder(LocationListAdapter owner) {
		this.owner = owner;
	}
}
