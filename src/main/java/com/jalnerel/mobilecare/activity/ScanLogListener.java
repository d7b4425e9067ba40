/*
 * Drives loading of the scan log list through the GridCallback hooks. onLoadStart and onLoadEnd
 * show and hide the loading helper, and onPrepareLoad rebuilds logEntries from the log directory.
 * A click opens ScanLogDetailActivity with the file path and date. The empty view and the
 * select-all button follow whether any entries exist.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.helper.ScanLogger;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.GridCallback;

import java.io.File;
import java.util.Collections;

/**
 * Feeds the scan log list: onPrepareLoad builds one entry per log file, and onLoadEnd hands the
 * entries to the adapter and switches the empty view.
 */
class ScanLogListener implements GridCallback
{
	final ScanLogActivity activity;
	
	ScanLogListener(ScanLogActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onLoadStart()
	{
		activity.loadingHelper.show();
	}

	@Override
	public void onLoadEnd()
	{
		activity.loadingHelper.hide();
		// With no entries, select-all is disabled and the empty view is shown.
		if (activity.logEntries.size() == 0)
		{
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.selectAllButton.setEnabled(false);
		}
		else 
		{
			activity.emptyView.setVisibility(View.GONE);
			activity.selectAllButton.setEnabled(true);
		}
		activity.logAdapter.setItems(activity.logEntries);
	}

	@Override
	public void bindItemView(int position, View convertView)
	{
	}

	@Override
	public void onPrepareLoad()
	{
		// Cleared first, so each load starts from scratch and repeated loads do not duplicate
		// entries.
		activity.logEntries.clear();
		ScanLogger logger = new ScanLogger();
		String[] files = logger.listLogFiles();
		// A null listing leaves the list empty, which onLoadEnd then shows as the empty view.
		if (files != null)
		{
			File folder = logger.getLogDir();
			for (String item : files)
			{
				ScanLogEntry entry = new ScanLogEntry(activity);
				entry.file = new File(folder, item);
				entry.lastModified = entry.file.lastModified();
				entry.date = DateUtils.formatMillis(entry.lastModified, "yyyy-MM-dd");
				entry.typeIndex = logger.parseLogType(item);
				
				// Type indexes 0 to 3 get their own labels; any other value falls to the "other"
				// label.
				switch (entry.typeIndex)
				{
				case 0:
					entry.type = activity.getLocalizedString("scan_log_type_main"); 
					break;
				case 1:
					entry.type = activity.getLocalizedString("scan_log_type_widget"); 
					break;
				case 2:
					entry.type = activity.getLocalizedString("scan_log_type_pc"); 
					break;
				case 3:
					entry.type = activity.getLocalizedString("scan_log_type_auto"); 
					break;
				default:
					entry.type = activity.getLocalizedString("scan_log_type_other");
					break;
				}
				
				activity.logEntries.add(entry);
			}
			// The sort puts the newest entry first. Any exception it throws is swallowed, which
			// leaves the entries in listing order.
			try
			{
				// fall back to the legacy merge sort
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(activity.logEntries, new ScanLogDateComparator(activity));
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public void onItemLoaded(Object object)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes logEntries directly, so the grid must show that list in the same
		// order.
		ScanLogEntry entry = activity.logEntries.get(position);
		Intent intent = new Intent();
		intent.setClass(activity, ScanLogDetailActivity.class);
		// param1 carries the file path and param2 the formatted date for the detail screen.
		intent.putExtra("param1", entry.file.getPath());
		intent.putExtra("param2", entry.date);
		activity.startActivity(intent);
	}

	@Override
	public void bindView(View view)
	{
	}

}
