/*
 * Fills a list of location records for AntiTheftCommandActivity, one row per LocationInfo. Each
 * row shows the phone, the formatted time and a status line whose icon, text and color follow the
 * record's status code. Rows are recycled through a LocationViewHolder stored as the row view's
 * tag, so child views are looked up only when a row is first inflated.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.ContactNameResolver;
import com.jalnerel.mobilecare.model.LocationInfo;

/**
 * The count and the rows read activity.locations directly, so any change to that list needs a
 * refresh of this adapter.
 */
class LocationListAdapter extends BaseAdapter {

	final AntiTheftCommandActivity activity;

	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getLocation(position);
	}

	public LocationListAdapter(AntiTheftCommandActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.locations.size();
	}

	public LocationInfo getLocation(int position) {
		return activity.locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its holder as its tag; a null convertView, or one without a
		// holder, gets a freshly inflated row.
		LocationViewHolder holder = convertView != null ? (LocationViewHolder) convertView.getTag() : null;
		if (null == holder) {
			holder = new LocationViewHolder(this);
			// With attachToRoot false, the ListView adds the row itself, and parent only supplies
			// the layout params.
			convertView = inflater.inflate(R.layout.adapter_antitheft_location_list_item, parent, false);
			holder.phoneText = (TextView) convertView.findViewById(R.id.list_item_phone);
			holder.timeText = (TextView) convertView.findViewById(R.id.list_item_time);
			holder.statusText = (TextView) convertView.findViewById(R.id.list_item_status);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.list_item_status_icon);
			convertView.setTag(holder);
		}
		LocationInfo locationInfo = getLocation(position);
		holder.phoneText.setText(locationInfo.getLoc_phone());
		holder.timeText.setText(ContactNameResolver.formatTimestamp(locationInfo.getLoc_time()));
		// Status 0 shows a success icon and green text, 1 a failure text in gray with no icon, and
		// 2 an in-progress text ending in "...". Any other code sets none of the three, so a
		// reused row keeps what it showed before.
		if (locationInfo.getLoc_status() == 0) {
			holder.statusIcon.setImageResource(R.drawable.antitheft_location_item_success);
			holder.statusText.setText(activity.getLocalString("location_success_tips") + ";");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.title_color_green));
		} else if (locationInfo.getLoc_status() == 1) {
			holder.statusIcon.setImageBitmap(null);
			holder.statusText.setText(activity.getLocalString("location_failure_tips") + ";");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.card_gray_status_bar));
		} else if (locationInfo.getLoc_status() == 2) {
			holder.statusIcon.setImageBitmap(null);
			holder.statusText.setText(activity.getLocalString("locationing_tips") + "...");
			holder.statusText.setTextColor(activity.getResources().getColor(R.color.action_text_playing_bg));
		}
		return convertView;
	}
}
