/*
 * Holds the views of one privacy-advisor row, looking up the icon, name, summary and status icon
 * once when the row is created so binding code can reuse them.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class AppAdViewHolder extends BaseViewHolder {

	public ImageView icon;
	public TextView name;
	public TextView summary;
	public ImageView statusIcon;
	
	public AppAdViewHolder(View root, PrivacyAdvisorAdapter adapter) {
		super(root, adapter);
		
		icon = (ImageView)findView(root, R.id.icon);
		// FIT_CENTER scales icons of any size to fit the view without cropping.
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		name = (TextView)findView(root, R.id.name);
		summary = (TextView)findView(root, R.id.summary);
		statusIcon = (ImageView)findView(root, R.id.status_icon);
		// The status icon is made visible at creation, so it shows unless binding code hides it
		// later.
		statusIcon.setVisibility(View.VISIBLE);
	}

}
