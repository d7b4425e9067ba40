/*
 * Turns a tap on an ignore-list row into a removal prompt: it takes the item at the tapped
 * position from the fragment's items and passes it to confirmDeleteIgnored.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.AdapterView;

import com.jalnerel.mobilecare.model.BaseScanItem;

class IgnoreItemClickListener2 implements AdapterView.OnItemClickListener {
	final IgnoreListFragment fragment;
	
	IgnoreItemClickListener2(IgnoreListFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseScanItem item = fragment.items.get(position);
		fragment.confirmDeleteIgnored(item);
	}

}
