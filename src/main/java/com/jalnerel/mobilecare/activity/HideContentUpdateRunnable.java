package com.jalnerel.mobilecare.activity;

import android.view.View;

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
		thread.activity.items.clear();
		if(!items.isEmpty()) {
			thread.activity.items.addAll(items);
			items.clear();
		}
		
		if (thread.activity.items.isEmpty()) {
			thread.activity.emptyTipView.setVisibility(View.VISIBLE);
			thread.activity.listView.setVisibility(View.GONE);
			if (thread.activity.contentType == 1) {
				thread.activity.emptyTipView.setText(thread.activity.translate("no_contact_tips"));
			}else if (thread.activity.contentType == 2 ||
					thread.activity.contentType == 4) {
				thread.activity.emptyTipView.setText(thread.activity.translate("no_calllog_tips"));
			}else if (thread.activity.contentType == 3 ||
					thread.activity.contentType == 5) {
				thread.activity.emptyTipView.setText(thread.activity.translate("no_sms_tips"));
			}
		} else {
			thread.activity.adapter.replaceItems(thread.activity.items);
			thread.activity.emptyTipView.setVisibility(View.GONE);
			thread.activity.listView.setVisibility(View.VISIBLE);
			
			thread.activity.adapter.notifyDataSetChanged();
		}
		
		thread.activity.confirmButton.setEnabled(true);
		thread.activity.confirmButton.setTextColor(thread.activity.resolveColor(2131165196));
		thread.activity.searchBox.setEnabled(true);
		
		thread.activity.loadingView.stopLoading();
	}

}
