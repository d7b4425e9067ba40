/*
 * Caches a scan log row's date, type and check icon views, so recycled rows skip the view lookups.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ScanLogViewHolder
{
	final ScanLogAdapter adapter;
	
	TextView titleView;
	TextView typeView;
	ImageView iconView;
	
	ScanLogViewHolder(ScanLogAdapter adapter)
	{
		this.adapter = adapter;
	}
}
