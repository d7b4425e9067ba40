/*
 * Click listener for a details link. It looks up the entry at its stored position, puts the
 * entry's path into the shared ValueHolder, and opens ScanLogItemDetailsActivity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;

import com.jalnerel.mobilecare.helper.ValueHolder;
import com.jalnerel.mobilecare.util.StringUtils;

class ScanLogDetailClickListener implements View.OnClickListener
{
	final ScanLogDetailActivity activity;
	
	private int position;
	private Intent intent;
	
	ScanLogDetailClickListener(ScanLogDetailActivity activity)
	{
		this.activity = activity;
	}
	
	public void setPosition(int position, ScanLogDetailViewHolder holder)
	{
		// Called on every bind, so the same listener follows its reused row.
		this.position = position;
	}
	
	@Override
	public void onClick(View v)
	{
		ScanLogDetailItem item = activity.entries.get(position);
		String content = item.path;
		// An empty path opens nothing.
		if (!StringUtils.isEmpty(content))
		{
			// The intent is built on the first click and reused afterwards.
			if (intent == null)
			{
				intent = new Intent(activity, ScanLogItemDetailsActivity.class);
			}
			
			ValueHolder.getInstance().setValue(content);
			activity.startActivity(intent);
		}
	}

}
