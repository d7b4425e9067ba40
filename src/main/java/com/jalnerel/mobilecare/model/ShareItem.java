/*
 * Wraps a ResolveInfo for one share target. The label and icon are loaded through the
 * PackageManager only when first asked for, then cached. isInit records that at least one of them
 * has been loaded. The PackageManager is taken from the app context when the item is constructed.
 */
package com.jalnerel.mobilecare.model;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.Logger;

public class ShareItem {

	private Drawable icon;
	private CharSequence name;
	private ResolveInfo resolveInfo;
	private String pkgName;
	private boolean isInit;
	private PackageManager pm = AppContext.getContext().getPackageManager();

	/**
	 * resolveInfo must carry activityInfo, since the package name is read from it here.
	 */
	public ShareItem(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
		this.pkgName = resolveInfo.activityInfo.packageName;
		Logger.debug("----pkgName:" + pkgName);
	}

	public CharSequence getName() {
		// Loads once; later calls return the cached label unless loadLabel returned null.
		if (name == null) {
			name = resolveInfo.loadLabel(pm);
			setInit(true);
		}
		return name;
	}

	public Drawable getIcon() {
		if (icon == null) {
			icon = resolveInfo.loadIcon(pm);
			setInit(true);
		}
		return icon;
	}

	public String getPackageName() {
		return pkgName;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
}
