/*
 * Process enumeration for a task killer that can narrow itself to third-party apps. With
 * setOnlyThird(true), isExcluded adds isFilterApp's test to the base exclusion: a fixed
 * package-name set, then a "com.sec" prefix, then the system flag. isPackageIgnored answers from a
 * separate fixed set of package names. getUsedMemory fills an item's size from the memory of its
 * processes.
 */
package com.jalnerel.mobilecare.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TaskKillerEnum extends TaskEnum {

	/**
	 * False by default, so only the base exclusion applies until setOnlyThird(true) is called.
	 */
	private boolean isOnlyThird;

	public void setOnlyThird(boolean onlyThird) {
		isOnlyThird = onlyThird;
	}
	
	@Override
	protected boolean isExcluded(ApplicationInfo appInfo) {
		// The base class decides first; the extra filters run only for apps it kept, and only in
		// third-party mode.
		boolean isMatch = super.isExcluded(appInfo);

		if (!isMatch && isOnlyThird) {
			isMatch = isFilterApp(appInfo);
		}
		return isMatch;
	}
	
	/**
	 * Built afresh on every call; isFilterPkgApp matches names exactly, so
	 * "com.android.server.vpn" does not cover "com.android.server.vpn.enterprise", which is listed
	 * on its own.
	 */
	private static Set<String> getIgnoreList() {
		HashSet<String> ignoreList = new HashSet<String>();
		ignoreList.add("com.android.bluetooth");
		ignoreList.add("com.android.certinstaller");
		ignoreList.add("com.android.contacts");
		ignoreList.add("com.android.defcontainer");
		ignoreList.add("com.android.deskclock");
		ignoreList.add("com.android.development");
		ignoreList.add("com.android.emailpolicy");
		ignoreList.add("com.android.htcignoreSettings");
		ignoreList.add("com.android.htmlviewer");
		ignoreList.add("com.android.inputmethod.latin");
		ignoreList.add("com.android.launcher");
		ignoreList.add("com.android.magicsmoke");
		ignoreList.add("com.android.packageinstaller");
		ignoreList.add("com.android.protips");
		ignoreList.add("com.android.quicksearchbox");
		ignoreList.add("com.android.server.vpn");
		ignoreList.add("com.android.ignoreSettings");
		ignoreList.add("com.android.spare_parts");
		ignoreList.add("com.android.stk");
		ignoreList.add("com.android.providers.subscribedfeeds");
		ignoreList.add("com.google.android.backup");
		ignoreList.add("com.google.android.feedback");
		ignoreList.add("com.google.android.googlequicksearchbox");
		ignoreList.add("com.android.contacts");
		ignoreList.add("com.android.providers.contacts");
		ignoreList.add("com.android.providers.downloads");
		ignoreList.add("com.android.providers.drm");
		ignoreList.add("com.android.providers.telephony");
		ignoreList.add("com.android.providers.media");
		ignoreList.add("com.google.android.location");
		ignoreList.add("android.tts");
		ignoreList.add("com.google.android.syncadapters.calendar");
		ignoreList.add("com.google.android.syncadapters.contacts");
		ignoreList.add("com.htc.copyright");
		ignoreList.add("com.noshufou.android.su");
		ignoreList.add("com.sec.android.app.lbstestmode");
		ignoreList.add("net.samdroid.samdroidtools");
		ignoreList.add("org.openintents.filemanager");
		ignoreList.add("android.process.media");
		ignoreList.add("com.android.server.vpn.enterprise");
		ignoreList.add("com.android.smspush");
		ignoreList.add("com.android.hiddenmenu");
		ignoreList.add("com.samsung.syncmlservice");
		ignoreList.add("com.sec.android.app.bluetoothtest");
		ignoreList.add("com.android.providers.assisteddialing");
		ignoreList.add("com.samsung.sec.android.application.csc");
		ignoreList.add("com.sec.android.inputmethod");
		ignoreList.add("com.google.android.gsf");
		ignoreList.add("com.android.server.device.enterprise");
		ignoreList.add("com.android.providers.security");
		ignoreList.add("com.sec.android.sCloudRelayData");
		ignoreList.add("com.android.vending");// Market
		ignoreList.add("com.samsung.vmmhux");
		ignoreList.add("com.sec.android.provider.logsprovide");
		ignoreList.add("com.android.providers.applications");
		ignoreList.add("com.android.providers.userdictionary");
		ignoreList.add("system");
		ignoreList.add("com.android.systemui");
		ignoreList.add("com.android.nfc");
		ignoreList.add("com.android.acore");
		ignoreList.add("com.android.phone");
		return ignoreList;
	}
	
	private static Set<String> getSecSet() {
		HashSet<String> ignoreSet = new HashSet<String>();
		ignoreSet.add("com.sec");
		return ignoreSet;
	}
	
	private boolean isFilterSecApp(ApplicationInfo appInfo) {
		boolean isMatch = false;
		Set<String> ignoreSet = getSecSet();
		Iterator<String> iterator = ignoreSet.iterator();
		while (iterator.hasNext()) {
			String ignore = iterator.next();
			// The prefix test on the set's one entry, "com.sec", decides the result:
			// "com.sec.android.app.camera" matches and "com.samsung.vmmhux" does not.
			isMatch = appInfo.packageName.startsWith(ignore);
			break;
		}
		return isMatch;
	}
	
	/**
	 * 获取应用使用内存
	 */
	public long getUsedMemory(ScanItem item){

		// The manager is fetched lazily from the application context and kept for later calls.
		if (activityManager == null) {
			activityManager = (ActivityManager) ApplicationUtil.getAppContext().getSystemService(
					Context.ACTIVITY_SERVICE);
		}
		
		// Returns one entry per pid given; getTotalPss reports kilobytes.
		Debug.MemoryInfo[] mMemInfo = activityManager.getProcessMemoryInfo(item.getPids());
		long mMemRss = 0;
		// Starting from 1 keeps the size at 1024 bytes or more even when no process reports
		// memory. For example, PSS values of 2000 and 3000 kB give (1 + 5000) * 1024 = 5121024
		// bytes.
		mMemRss+=1;
		for(Debug.MemoryInfo mem : mMemInfo){
			mMemRss += mem.getTotalPss();
		}
		// Converts kilobytes to bytes; the stored size is also the return value.
		item.setSize(mMemRss *1024);
		return item.getSize();
	}
	
	/**
	 * 判断是否为系统安装
	 */
	private boolean isFilterFlagApp(ApplicationInfo appInfo) {
		// Hide system apps
		return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
	
	/**
	 * 判断是否属于忽略名单中
	 */
	private boolean isFilterPkgApp(ApplicationInfo appInfo) {
		Set<String> ignoreSet = getIgnoreList();
		return ignoreSet.contains(appInfo.packageName);
	}

	public boolean isFilterApp(ApplicationInfo appInfo) {
		boolean isMatch = false;

		// A null appInfo is never filtered. The checks run in order (exact package list, then
		// prefix, then system flag), and the first hit ends the test.
		if (appInfo != null) {
			isMatch = isFilterPkgApp(appInfo);
			if (!isMatch) {
				isMatch = isFilterSecApp(appInfo);
				if (!isMatch) {
					isMatch = isFilterFlagApp(appInfo);
				}
			}
		}
		return isMatch;
	}

	@Override
	public boolean isPackageIgnored(String pkgName) {
		// Exact package-name match against a set that is rebuilt on each call.
		Set<String> whiteList = getWhiteList();
		return whiteList.contains(pkgName);
	}

	private static Set<String> getWhiteList() {
		HashSet<String> whiteList = new HashSet<String>();
		whiteList.add("com.facebook.katana");
		whiteList.add("com.facebook.orca");
		whiteList.add("com.google.android.apps.plus");
		whiteList.add("com.whatsapp");
		whiteList.add("com.tencent.mm");
		whiteList.add("com.tencent.mobileqqi");
		whiteList.add("com.tencent.qq.kddi");
		whiteList.add("com.skype.raider");
		whiteList.add("com.netflix.mediaclient");
		whiteList.add("jp.naver.line.android");
		whiteList.add("com.pandora.android");
		whiteList.add("com.instagram.android");
		whiteList.add("kik.android");
		whiteList.add("com.sgiggle.production");
		whiteList.add("com.snapchat.android");
		
		return whiteList;
	}

}
