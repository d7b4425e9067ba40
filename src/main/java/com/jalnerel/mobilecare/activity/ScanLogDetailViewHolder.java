/*
 * Holds a detail row's title and details views and labels the details view with the localized
 * "details" string. It also owns the single click listener that the adapter repoints at each bound
 * position.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

class ScanLogDetailViewHolder
{
	final ScanLogDetailActivity activity;
	
	TextView titleView;
	TextView detailView;
	ScanLogDetailClickListener clickListener;
	
	public ScanLogDetailViewHolder(ScanLogDetailActivity activity, View convertView)
	{
		this.activity = activity;
		titleView = convertView.findViewById(R.id.title);
		detailView = convertView.findViewById(R.id.detail);
		detailView.setText(activity.getLocalizedString("details"));
		clickListener = new ScanLogDetailClickListener(activity);
	}
}
