/*
 * Lists the scan items set to ignore for one category and lets the user remove them. Subclasses
 * supply the category name. onCreateView loads the items from ScanItemStore and hands them to a
 * ScanItemAdapter. Its click listener opens a confirmation dialog whose OK button runs
 * IgnoreRemoveListener.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.List;

public abstract class IgnoreListFragment extends BaseScanFragment {
	/**
	 * Both fields are set when the fragment object is constructed, using the application context
	 * from AppEnv rather than the host activity.
	 */
	protected Context context = AppEnv.getContext();
	protected ScanItemStore scanDatabase = new ScanItemStore(context);
	protected List<BaseScanItem> items;
	protected ListView list;
	protected ScanItemAdapter adapter;
	
	public abstract String getCategoryName();
	

	public List<BaseScanItem> getIgnoredItems() {
		// A null result is replaced with an empty list, so callers always receive a list.
		List<BaseScanItem> data = scanDatabase.findItemsByEnumType(getCategoryName());
		if (data == null) {
			data = new ArrayList<BaseScanItem>();
		}
		
		// Hide this app's own entry from the ignored list
		String currentPackage = context.getPackageName();
		for (BaseScanItem item : data) {
			if (TextUtils.equals(currentPackage, item.getPackageName())) {
				data.remove(item);
				// Leaving the loop right after the removal matters, because continuing a for-each
				// over an ArrayList after removing from it throws ConcurrentModificationException.
				// Only the first matching entry is removed.
				break;
			}
		}
		return data;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.scan_ignore_list, container, false);
		list = v.findViewById(R.id.wl_content);
		list.setOnItemClickListener(new IgnoreItemClickListener2(this));
		// items must be set before a row can be tapped, because the click listener indexes into it
		// by position.
		items = getIgnoredItems();
		adapter = new ScanItemAdapter(this);
        list.setAdapter(adapter);        
		return v;
	}


	void confirmDeleteIgnored(final BaseScanItem item) {
		final MessageDialog dialog = new MessageDialog(getActivity());
		// The localized message is a format string whose placeholder receives the item's name.
		dialog.setMessage(String.format(getLocalString("ignore_item_delete_tip_str"), item.getItemName()));
		dialog.applyTheme();
		dialog.setSecondButton(getLocalString("ok"), new IgnoreRemoveListener(this, item));
		dialog.setFirstButton(getLocalString("cancel"), null);
		dialog.show();
	}
	
}
