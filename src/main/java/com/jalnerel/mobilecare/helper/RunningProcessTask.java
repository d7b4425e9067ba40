/*
 * Builds the list of running apps for the task killer and kills them, either on demand or from a
 * repeating alarm. getRunningTaskList drains a TaskKillerEnum and merges duplicate entries. It
 * then calls getRunningService to add service pids and component names into the shared processMap
 * and serviceMap, and finally swaps each item's Integer importance tag for a TaskItem. autoKill
 * runs that scan, terminates every listed package and records how much memory was freed. The
 * static block sets the application context and AlarmManager used by the static scheduling
 * methods.
 */
package com.jalnerel.mobilecare.helper;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.dao.TaskKillConfig;
import com.jalnerel.mobilecare.engine.ScanIgnore;
import com.jalnerel.mobilecare.engine.TaskKillerEnum;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.TaskItem;
import com.jalnerel.mobilecare.receiver.AutoKillReceiver;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.TaskUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RunningProcessTask {

	private static Context mCtx;
	public ActivityManager mAm;
	/**
	 * Package name to pid set. The enumerator fills it through setPidMap and getRunningService
	 * adds to it; it is then read back per package, and it is reused and cleared on each scan.
	 */
	private Map<String,HashSet<?>> processMap;
	/**
	 * Package name to flattened service component names; rebuilt by each getRunningService call
	 * and read only for per-package counts.
	 */
	private Map<String,HashSet> serviceMap;
	public static AlarmManager mAlarmManager;

	static {
		mCtx = ApplicationUtil.getAppContext();
		mAlarmManager =	(AlarmManager) ApplicationUtil.getAppContext().getSystemService(Context.ALARM_SERVICE);
	}

	public RunningProcessTask(Context ctx) {
		mAm = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Maps the stored auto-kill setting to seconds: 2 is 30 min, 3 is 60 min, 4 is 240 min and 5
	 * is 10 min. Any other value gives 0, which ScheduleAutoKill treats as off.
	 */
	private static int getAutoKillInterval(){
		TaskKillConfig config = new TaskKillConfig();
		int second = 0;
		switch (config.getAutoKill()) {
			case 2:
				second = 30*60;
				break;
			case 3:
				second = 60*60;
				break;
			case 4:
				second = 240*60;
				break;
			case 5:
				second = 10*60;
				break;
			default:
				break;
		}
		return second;
	}

	public static void ScheduleAutoKill(){
		PendingIntent localPendingIntent = PendingIntent.getBroadcast(mCtx, 0, new Intent(mCtx, AutoKillReceiver.class), PendingIntent.FLAG_IMMUTABLE);
		// Cancelling first means a changed or disabled setting replaces the earlier alarm rather
		// than adding a second one, since the PendingIntent matches by intent and request code 0.
		mAlarmManager.cancel(localPendingIntent);
		int second = getAutoKillInterval();
		if(second > 0){
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(System.currentTimeMillis());
			time.add(Calendar.SECOND, second);
			// Converts to the millisecond interval that setRepeating takes. For example, setting 2
			// gives 1800 s, so the first broadcast comes 30 minutes from now and then repeats
			// every 1,800,000 ms; RTC does not wake the device.
			second = second*1000;
			mAlarmManager.setRepeating(AlarmManager.RTC, time.getTimeInMillis(), second, localPendingIntent);
		}
	}

	public Vector<ScanItem> getRunningTaskList(boolean isFilterSelf,
			boolean isOnlyCanKill) {
		return getRunningTaskList(isFilterSelf, isOnlyCanKill, true);
	}

	public Vector<ScanItem> getRunningTaskList(boolean isFilterSelf,boolean isOnlyCanKill,boolean isOnlyThird) {
		Vector<ScanItem> mRunnList = new Vector<ScanItem>();

		TaskKillerEnum taskEnum = new TaskKillerEnum();
		ScanIgnore mScanIgnore = new ScanIgnore();
		mScanIgnore.load(taskEnum.getEnumType());
		// Cleared here rather than in getRunningService, because the enumerator fills it first and
		// getRunningService only adds to it.
		if(processMap == null) processMap = new HashMap<String,HashSet<?>>();
		else processMap.clear();
		taskEnum.setScanIgnore(mScanIgnore);
		taskEnum.setOnlyThird(isOnlyThird);
		taskEnum.setSkipSelf(isFilterSelf);
		taskEnum.setSkipLowImportance(isOnlyCanKill);
		taskEnum.setPidMap(processMap);
		taskEnum.init();
		while (true) {
			ScanItem item = taskEnum.get();
			if (item == null) break;
			// Duplicates are found with ScanItem.equals. A repeated package keeps the highest
			// importance seen, so tags of 100 then 300 leave 300.
			if (taskEnum.match(item)) {
				if (!mRunnList.contains(item)) {
					item.extractItemName();
					item.extractBitmapIcon();
					mRunnList.add(item);
				} else {//更新已存在的项目
					int newImportance = (Integer)item.getTag();
					int size = mRunnList.size();
					for (int i = 0; i < size; i++) {
						ScanItem scanItem = mRunnList.get(i);
						if (scanItem.equals(item)) {
							int oldImportance = (Integer) scanItem.getTag();
							newImportance =
								newImportance > oldImportance ? newImportance :
									oldImportance;
							scanItem.setTag(newImportance);
							break;
						}
					}
				}
			}

		}//while end.

		// Must run after the enumeration loop, because it appends service pids to processMap and
		// rebuilds serviceMap, and the loop below reads both.
		getRunningService(isFilterSelf);
		//添加Pids和Tag信息
		for(ScanItem scanItem:mRunnList){
			String pkgName = scanItem.getPackageName();
			int[] pids = TaskUtils.getPids(processMap, pkgName);
			scanItem.setPids(pids);
			int serviceSize= TaskUtils.getSize(serviceMap, pkgName);
			int processSize= pids.length;
			TaskItem taskItem = new TaskItem(processSize,serviceSize);
			int importance = (Integer)scanItem.getTag();
			scanItem.setNeedRepair(false);
			// Importance 400 or more marks the app as killable and flagged. An ignored package
			// loses the flag but keeps canKill, and this app's own entry, if listed, is made
			// killable and flagged even when ignored.
			if(importance>=400){
				taskItem.setCanKill(true);
				scanItem.setNeedRepair(true);
			}
			if(taskEnum.isPackageIgnored(pkgName)){
				scanItem.setNeedRepair(false);
			}
			//自身应用
			if(mCtx.getPackageName().equals(pkgName)){
				taskItem.setCanKill(true);
				scanItem.setNeedRepair(true);
			}
			// From here on the tag holds a TaskItem, not the Integer importance read above.
			scanItem.setTag(taskItem);
		}
		return mRunnList;
	}

	public void getRunningService(boolean isFilterSelf){
		ActivityManager am = (ActivityManager)mCtx.getSystemService(Context.ACTIVITY_SERVICE);
		if(serviceMap == null)serviceMap = new HashMap<String,HashSet>();
		else serviceMap.clear();
		for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(Integer.MAX_VALUE)){
			String pkgName = serviceInfo.service.getPackageName();
			Integer pid  = serviceInfo.pid;
			//自身应用
			if(isFilterSelf && ApplicationUtil.getAppContext().getPackageName().equals(pkgName)){
				continue;
			}
			// A service whose package lookup fails gets no entry in either map.
			ApplicationInfo appInfo = getAppInfo(pkgName);
			if(appInfo != null){
				TaskUtils.addData(processMap, pkgName, pid);
				String componentName = serviceInfo.service.flattenToString();
				TaskUtils.addData(serviceMap, pkgName, componentName);
			}
		}
	}

	private ApplicationInfo getAppInfo(String pkgName){
		ApplicationInfo appInfo = null;
		PackageManager packageManager = mCtx.getPackageManager();
		try {
			appInfo = packageManager.getApplicationInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	public void terminateAllApp(Vector<ScanItem> mRunnTaskList) {
		if(mRunnTaskList != null){
			Iterator<ScanItem> iterator = mRunnTaskList.iterator();
			while(iterator.hasNext()){
				ScanItem mScanItem = iterator.next();
				TaskUtils.terminateApp(mScanItem.getPackageName());
			}
		}
	}

	/**
	 * Synchronized so that overlapping calls on one instance do not interleave the scan, the kill
	 * and the memory readings. The scan includes system apps (isOnlyThird false) and skips this
	 * app.
	 */
	public synchronized void autoKill() {
		//使用DeviceUtil.getAvailMemory()方法，求出内存清理大小。
		long currentMem = DeviceUtil.getAvailMemory();
		Vector<ScanItem> scanItems = getRunningTaskList(true, false, false);
		int count = scanItems.size();
		terminateAllApp(scanItems);
		scanItems.clear();
		long afterMem = DeviceUtil.getAvailMemory();
		MobileCareConfig config = MobileCareConfig.getInstance();
		long relMem = afterMem - currentMem;
		// Only a gain above 1 MiB is recorded; freeing 512 KiB, for example, stores 0 for both the
		// size and the task count.
		if(relMem > (1024 * 1024)){
			config.setLastScreenOffCleanedSize(relMem);
			config.setLastScreenOffCleanedTask(count);
		}else{
			config.setLastScreenOffCleanedSize(0L);
			config.setLastScreenOffCleanedTask(0L);
		}

		String selfPackageName = mCtx.getPackageName();
		ScanItem item = ScanItem.instance(selfPackageName);
		item.setEnumType("task_enum");

		IgnoreItemDao dao = new IgnoreItemDao(mCtx);
		// EXIT is sent only when this app is not in the task ignore list and the scan pattern is
		// nonzero.
		if ((dao.get(item) == null) && (OneKeyScanTask.getInstance()
				.getScanPattern() != 0)) {
			SystemMessage.getInstance().send(SystemMessage.EXIT);
		}
	}

	/**
	 * Inflates the tip layout into a custom toast, sets the message and passes 100 dp, converted
	 * to pixels, to bottomShow.
	 */
	public static void showTip(String message){
		FreeRockToast toast = new FreeRockToast(ApplicationUtil.getAppContext());
		View parentView = toast.addContentView(R.layout.task_killer_tip_layout);
		TextView tipTextView = parentView.findViewById(R.id.task_killer_tip_text);
		tipTextView.setText(message);
		toast.bottomShow(DeviceUtil.dip2px(100));
	}
}
