/*
 * List adapter over the detail activity's entries list, which it reads on every call. Each row
 * shows the item name. Items larger than the activity's sectionLine also get a details link that
 * opens their content.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnerel.mobilecare.R;

class ScanLogDetailAdapter extends BaseAdapter
{
	final ScanLogDetailActivity activity;
	
	ScanLogDetailAdapter(ScanLogDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public int getCount()
	{
		return activity.entries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return activity.entries.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ScanLogDetailViewHolder holder = null;
		if (convertView == null)
		{
			convertView = activity.inflater.inflate(R.layout.scan_log_detail_item, parent, false);
			// The holder finds the row's child views and creates one click listener for that row
			// view.
			holder = new ScanLogDetailViewHolder(activity, convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ScanLogDetailViewHolder)convertView.getTag();
		}
		
		ScanLogDetailItem item = activity.entries.get(position);
		// The listener is repointed at the current position on every bind, since row views are
		// reused across positions.
		holder.clickListener.setPosition(position, holder);
		holder.titleView.setText(item.name);
		// The test is strictly greater, so an item whose size equals sectionLine gets no details
		// link.
		if (item.size > activity.sectionLine)
		{
			holder.detailView.setVisibility(View.VISIBLE);
			holder.detailView.setOnClickListener(holder.clickListener);
		}
		else
		{
			holder.detailView.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
