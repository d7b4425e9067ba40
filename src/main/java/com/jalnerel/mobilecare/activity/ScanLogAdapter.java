/*
 * Checkable list adapter for the scan log screen. Each row shows a ScanLogEntry's date and type,
 * and its check icon both reflects and toggles that row's checked state through
 * ScanLogItemClickListener. Row views are reused through a ScanLogViewHolder kept as the view's
 * tag.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.CheckableListAdapter;

class ScanLogAdapter extends CheckableListAdapter<ScanLogEntry>
{
	final ScanLogActivity activity;
	
	public ScanLogAdapter(ScanLogActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}

	@SuppressLint("InflateParams")
	@Override
	public View createCheckableItemView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, boolean isChecked)
	{
		ScanLogViewHolder holder = null;
		if (convertView != null)
		{
			// A recycled view whose tag holds no holder is handled like a missing view and
			// replaced by a fresh inflation.
			holder = (ScanLogViewHolder)convertView.getTag();
		}
		
		if (holder == null)
		{
			// Inflated with a null parent, so the layout root's own layout parameters are not
			// applied.
			convertView = inflater.inflate(R.layout.scan_log_item, null);
			holder = new ScanLogViewHolder(this);
			holder.titleView = (TextView)findView(convertView, R.id.summary);
			holder.typeView = (TextView)findView(convertView, R.id.type);
			holder.iconView = (ImageView)findView(convertView, R.id.check);
			convertView.setTag(holder);
		}
		
		ScanLogEntry entry = getItem(position);
		holder.titleView.setText(entry.date);
		holder.typeView.setText(entry.type);
		if(isChecked){
			holder.iconView.setImageResource(R.drawable.selected);
		}else{
			holder.iconView.setImageResource(R.drawable.not_select);
		}
		// A new listener bound to this position is set on every bind, so a recycled icon never
		// toggles the row it showed before.
		holder.iconView.setOnClickListener(new ScanLogItemClickListener(this, position));
		
		return convertView;
	}
	

	
}
