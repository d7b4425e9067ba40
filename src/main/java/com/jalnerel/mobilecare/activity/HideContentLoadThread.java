/*
 * Background loader that fetches the entries for the activity's selectType from its
 * selectionHelper, wraps each in a HideContentItem and posts the list to the UI thread through
 * HideContentUpdateRunnable. Types 4 and 5 load call logs and messages, 1 to 3 load contact
 * entries from three sources, and any other type posts an empty list.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.ContactEntry;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 按内容类型加载可隐藏内容的线程
 *
 */
class HideContentLoadThread extends Thread {

	final PrivacyHideContentSelectActivity activity;
	
	HideContentLoadThread(PrivacyHideContentSelectActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		// A finishing activity gets no post, so the UI update never runs.
		if(activity.isFinishing()) {
			return;
		}
		
		//隐藏的H.Content列表
		List<HideContentItem> list = new ArrayList<HideContentItem>();

		if (4 == activity.selectType) {
			List<CallLogInfo> callLogInfoList = activity.selectionHelper.getCallLogs();
			if (null != callLogInfoList && !callLogInfoList.isEmpty()) {
				for (CallLogInfo callLogInfo : callLogInfoList) {
					list.add(new HideContentItem(activity, callLogInfo));
				}
				// Empties the list the helper returned once its entries are wrapped; the entries
				// live on in the new items.
				callLogInfoList.clear();
			}
		} else if (5 == activity.selectType) {
			List<ShortMessageInfo> smsInfoList = activity.selectionHelper.getSmsMessages();
			if (null != smsInfoList && !smsInfoList.isEmpty()) {
				for (ShortMessageInfo smsInfo : smsInfoList) {
					list.add(new HideContentItem(activity, smsInfo));
				}
				smsInfoList.clear();
			}
		} else {
			List<ContactEntry> contacts = null;
			if (1 == activity.selectType) {
				contacts = activity.selectionHelper.getContacts();
			} else if (2 == activity.selectType) {
				contacts = activity.selectionHelper.getCallLogContacts();
			} else if (3 == activity.selectType) {
				contacts = activity.selectionHelper.getSmsContacts();
			}
			
			if(contacts != null && !contacts.isEmpty()) {
				for(ContactEntry contact : contacts) {
					list.add(new HideContentItem(activity, contact));
				}
				contacts.clear();
			}
		}
		
		// View changes must happen on the main thread, so the list is handed over through
		// runOnUiThread even when empty, letting the runnable show the empty text.
		activity.runOnUiThread(new HideContentUpdateRunnable(this, list));
	}

}
