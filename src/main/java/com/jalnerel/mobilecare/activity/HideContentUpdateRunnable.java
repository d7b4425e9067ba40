/*
 * Runs on the UI thread after loading. It replaces the activity's items with the loaded list, then
 * either shows an empty message chosen by selectType or hands the items to the adapter. Last, it
 * enables cancel and search and hides the loader.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.R;

import java.util.List;

/**
 * 加载完成后刷新界面
 *
 */
class HideContentUpdateRunnable implements Runnable {

	final HideContentLoadThread thread;
	final List items;
	
	HideContentUpdateRunnable(HideContentLoadThread thread, List items) {
		this.thread = thread;
		this.items = items;
	}	
	
	@Override
	public void run() {
		// Cleared first so a reload replaces earlier results instead of appending to them.
		thread.activity.items.clear();
		if(!items.isEmpty()) {
			thread.activity.items.addAll(items);
			// The loader's list is emptied after copying, leaving the activity's list as the one
			// holding the items.
			items.clear();
		}
		
		if (thread.activity.items.isEmpty()) {
			thread.activity.emptyText.setVisibility(View.VISIBLE);
			thread.activity.recyclerView.setVisibility(View.GONE);
			// Types 2 and 4 share the call-log message and 3 and 5 the SMS one; other types keep
			// whatever text emptyText already had.
			if (thread.activity.selectType == 1) {
				thread.activity.emptyText.setText(thread.activity.getLocalizedString("no_contact_tips"));
			}else if (thread.activity.selectType == 2 ||
					thread.activity.selectType == 4) {
				thread.activity.emptyText.setText(thread.activity.getLocalizedString("no_calllog_tips"));
			}else if (thread.activity.selectType == 3 ||
					thread.activity.selectType == 5) {
				thread.activity.emptyText.setText(thread.activity.getLocalizedString("no_sms_tips"));
			}
		} else {
			thread.activity.adapter.replaceItems(thread.activity.items);
			thread.activity.emptyText.setVisibility(View.GONE);
			thread.activity.recyclerView.setVisibility(View.VISIBLE);
			
			thread.activity.adapter.notifyDataSetChanged();
		}
		
		// Runs in both branches, so cancel and search are enabled even when nothing was found.
		thread.activity.cancelButton.setEnabled(true);
		thread.activity.cancelButton.setTextColor(thread.activity.getColor2(R.color.common_text_blue));
		thread.activity.searchIcon.setEnabled(true);
		
		thread.activity.loader.hide();
	}

}
