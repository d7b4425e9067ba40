/*
 * Marks an app as able to read contacts when its PackageInfo lists READ_CONTACTS among its
 * requested permissions. init() sets up the parent category and its display holder from index 2 of
 * the names and descriptions passed to the base constructor. It returns true whatever super.init()
 * returned.
 */
package com.jalnerel.mobilecare.engine;

import android.Manifest;
import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

/**
 * 读取通讯录权限 <uses-permission
 * android:name="android.permission.READ_CONTACTS"></uses-permission>
 * 
 */
public class ContactAccessFilter extends BasePrivacyAdvisorFilter {

	public ContactAccessFilter(String[] categorys, String[] descs) {
		super(categorys, descs);
	}

	@Override
	public boolean init() {
		super.init();
		mParent.setChildEnumType(Integer.toString(2));
		mParent.setItemName(getName(2));
		this.mHolder.mResIcon = R.drawable.icon_contact;
		this.mHolder.mName = mParent.getItemName();
		this.mHolder.mDesc = getDesc(2);
		return true;
	}

	@Override
	public boolean isMatch(ScanItem item) {
		boolean result = false;
		PackageInfo packageInfo = item.getPackageInfo();
		String[] strs = packageInfo.requestedPermissions;
		// A null permissions array is treated as no match.
		if (strs != null) {
			for (String str : strs) {
				if (Manifest.permission.READ_CONTACTS.equals(str)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
