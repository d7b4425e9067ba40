/*
 * Adapter callback that feeds the sectioned deep sleep app list from the activity's appGroups, in
 * which each inner list is one section. getSectionIndex maps a flat list position to its group by
 * walking running group sizes, and bindSection, onItemSelectionChanged and onListItemClick all
 * depend on it. Each section's title comes from the enable flag of its group's first entry.
 * Loading display, item binding and data loading are forwarded to the activity, while hideLoading,
 * onAppLoaded and showContent do nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AppListCallback;
import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

import java.util.List;

class TaskDeepSleepAdapterCallback implements AppListCallback
{
	final TaskDeepSleepActivity activity;
	
	TaskDeepSleepAdapterCallback(TaskDeepSleepActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void hideLoading()
	{
	}

	@Override
	public void showLoading()
	{
		activity.hibernateHelper.show();
	}

	@Override
	public void showEmpty()
	{
		activity.emptyView.setVisibility(View.VISIBLE);
		activity.listView.setVisibility(View.GONE);
		activity.hibernateHelper.hide();
	}

	@Override
	public void onAppLoaded(AppInfo info)
	{
	}

	@Override
	public void showContent()
	{
	}

	@Override
	public void loadData(Handler handler)
	{
		activity.loadData(handler);
	}

	@Override
	public String[] getSectionNames()
	{
		// The array length matches the group count, so an index from getSectionIndex addresses it
		// directly.
		String[] sectionArray = new String[activity.appGroups.size()];
		for (int i = 0; i < activity.appGroups.size(); i++)
		{
			List<AppInfo> children = activity.appGroups.get(i);
			// An empty group leaves its title null in the array.
			if(children.size() > 0)
			{
				if (children.get(0).enable)
					sectionArray[i] = activity.getLocalString("app_launch_self");
				else
					sectionArray[i] = activity.getLocalString("app_unlaunch_self");
			}
		}
		return sectionArray;
	}

	@Override
	public int getSectionIndex(int pos)
	{
		// Example: with group sizes 3 and 2, position 4 misses 0..2, so lastIndex becomes 3; then
		// 3 <= 4 < 5 returns 1. Any position at or beyond 5 returns -1.
		int lastIndex = 0;
		int count = activity.appGroups.size();
		for (int i = 0; i < count; i++)
		{
			if (pos >= lastIndex && pos < lastIndex + activity.appGroups.get(i).size())
			{
				return i;
			}
			lastIndex += activity.appGroups.get(i).size();
		}
		return -1;
	}

	@Override
	public void bindItem(View view, AppInfo app)
	{
		activity.bindItemView(view, app);
	}

	@Override
	public void bindSection(View view, int pos)
	{
		((ViewGroup) view).setBackgroundColor(activity.getResources().getColor(R.color.default_background));
		TextView textView = view.findViewById(R.id.app_section_title);
		String[] sectionArray = getSectionNames();
		textView.setText(sectionArray[getSectionIndex(pos)]);
		textView.setTextColor(activity.getResources().getColor(R.color.default_text_color));
	}

	@Override
	public void onListItemClick(AdapterView<?> l, View view, int position, long id)
	{
		AppInfo app = null;
		int sectionPosition = getSectionIndex(position);
		if (sectionPosition == 0)
		{
			// In the first section, the flat position is already the index into group 0.
			app = activity.appGroups.get(sectionPosition).get(position);
		}
		else if (sectionPosition == 1)
		{
			// For the second section, the size of group 0 is subtracted. With 3 apps in group 0,
			// position 4 maps to index 1 of group 1. Only section indexes 0 and 1 are handled
			// here; any other index leaves app null.
			int m = activity.appGroups.get(0).size();
			app = activity.appGroups.get(sectionPosition).get(position - m);
		}
		ImageView imageView = view.findViewById(R.id.applist_wakeup_btn);
		// On Jelly Bean and later, a click toggles the whitelist state. On older releases it opens
		// the system app details page, with request code 200, for an enabled app still in appList,
		// and keeps that app as currentApp.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			imageView.setImageResource(R.drawable.btn_wakeup_off_green);
			activity.toggleWhiteList(imageView, app);
		}
		else
		{
			imageView.setImageResource(R.drawable.floatbtn);
			if (app.enable && activity.appList.contains(app))
			{
				activity.currentApp = app;
				Intent intent = AppDetailsIntents.createAppDetailsIntent(app.getPackageName());
				activity.startActivityForResult(intent, 200);
			}
		}
	}

	@Override
	public void onItemSelectionChanged(View view, int position, boolean isSelected)
	{
		if (isSelected)
		{
			view.findViewById(R.id.app_section_top_shadow).setVisibility(View.VISIBLE);
			TextView textView = ((TextView) view.findViewById(R.id.app_section_title));
			String[] sectionArray = getSectionNames();
			textView.setText(sectionArray[getSectionIndex(position)]);
		}
		else
		{
			view.findViewById(R.id.app_section_top_shadow).setVisibility(View.GONE);
		}
	}
	
}
