/*
 * Turns each scanned item into a PrivacyAdvisorItem and posts it to the activity's handler as a
 * message with what set to 1. It reads the package name, the PrivacyInfo tag with its
 * comma-separated behavior list, and an AppAdInfo tag with a '#'-separated ad string, and counts
 * both for the item. Items without a PrivacyInfo tag post nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Message;
import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.ScanResultListener;
import com.jalnerel.mobilecare.model.AppAdInfo;
import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.model.PrivacyInfo;
import com.jalnerel.mobilecare.model.ScanItem;

class PrivacyAdvisorScanListener implements ScanResultListener {

	final PrivacyAdvisorScanTask scanTask;
	
	PrivacyAdvisorScanListener(PrivacyAdvisorScanTask scanTask) {
		this.scanTask = scanTask;
	}	
	
	@Override
	public void onScanned(ScanItem scanItem) {
		if(scanItem != null) {
			PrivactAdvisorInfo info = new PrivactAdvisorInfo();
			info.pkgName = scanItem.getPackageName();
			
			PrivacyInfo AppPrivacyInfo = (PrivacyInfo)scanItem.getTag();
			if (null != AppPrivacyInfo) {
				// The scan item's package name wins; the tag's packageName is used only when that
				// one is empty.
				if (TextUtils.isEmpty(info.pkgName)) {
					info.pkgName = AppPrivacyInfo.packageName;
				}
				info.behaviorList = AppPrivacyInfo.behaviorList;
				
				AppAdInfo AppADInfo = (AppAdInfo) AppPrivacyInfo.getTag();
				if (null != AppADInfo) {
					info.adInfo = AppADInfo.mRawAdInfo;
				} else {
					info.adInfo = "";
				}
				
				PrivacyAdvisorItem item = new PrivacyAdvisorItem(scanTask.activity);
				
				item.setImagePath(info.pkgName);
				
				if(!TextUtils.isEmpty(info.adInfo)) {
					item.setText(info.adInfo);
					
					// For example, ad info "a#b#c" splits into three pieces; filterAdEntries
					// decides how many count, and the total is set only when one or more remain.
					String[] adList = PrivacyAdvisorActivity.filterAdEntries(info.adInfo.split("#"));
					if (null != adList && adList.length > 0) {
						item.setTotal(adList.length);
					}
				}
				
				if(!TextUtils.isEmpty(info.behaviorList)) {
					item.setLink(info.behaviorList);
					
					// A list without commas counts as one entry, and split drops trailing empty
					// pieces, so "x,y," gives 2.
					String[] permissionList = info.behaviorList.split(",");
					if(null !=permissionList && permissionList.length>0){
						item.setSize(permissionList.length);
					}
				}
				
				// Posting through the handler moves the row onto the handler's thread instead of
				// touching the adapter from the scanner's callback.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = item;
				scanTask.activity.handler.sendMessage(msg);
			} else {
				info.adInfo = "";
				info.behaviorList = "";
			}
		}
	}

}
