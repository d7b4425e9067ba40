/*
 * Stops packages and tracks process IDs in maps of sets. terminateApp picks a kill call by API
 * level and posts an exit message when the target is this app; addData, getSize and getPids write
 * and read sets keyed in a caller's map; atHomePage tests whether the first task with a running
 * top activity belongs to this app. Later members only forward to these two.
 */
package com.jalnerel.mobilecare.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnerel.mobilecare.message.SystemMessage;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskUtils {

	public static void terminateApp(String packageName) {
		int sdkInt = Build.VERSION.SDK_INT;
		ActivityManager activityManager = (ActivityManager)ApplicationUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		
		// Level 8 and up use killBackgroundProcesses; older levels use restartPackage.
		if( sdkInt >= 8 ){
			activityManager.killBackgroundProcesses(packageName);
			
			if( ApplicationUtil.getAppContext().getPackageName().equals(packageName) ){
				SystemMessage.getInstance().send(SystemMessage.EXIT);
			}
		}else{
			activityManager.restartPackage(packageName);
		}
	}
	
	/**
	 * Returns true only when the key is new and a fresh set is created; an existing key's value
	 * must be a HashSet, and adding to it returns false.
	 */
	public static boolean addData(Map map, Object key, Object value){
		boolean addSuc = false;
		if( map != null ){
			if( map.containsKey(key) ){
				HashSet hashSet = (HashSet)map.get(key);
				hashSet.add(value);
			}else{
				HashSet hashSet = new HashSet();
				hashSet.add(value);
				map.put(key, hashSet);
				addSuc = true;
			}
		}
		
		return addSuc;
	}
	
	public static int getSize(Map map, String key){
		int count = 0;
		if( map == null || map.isEmpty() ){
			return count;
		}
		
		Object obj = map.get(key);
		if( obj != null ){
			if( obj instanceof Set ){
				count = ((Set) obj).size();
			}
		}
		
		return count;
	}
	
	/**
	 * Returns {0} for an empty map, a missing key or a non-Set value; otherwise each element is
	 * unboxed as Integer, so a set {12, 40} gives a two-element array in the set's iteration
	 * order.
	 */
	public static int[] getPids(Map map, String key){
		if( map == null || map.isEmpty() ){
			return new int[]{0};
		}else{
			Object obj = map.get(key);
			if( obj == null ){
				return new int[]{0};
			}else{
				if( obj instanceof Set ){
					Object[] objs = ((Set) obj).toArray();
					int size = objs.length;
					int[] pids = new int[size];
					for( int idx = 0; idx < size; idx++ ){
						pids[idx] = (Integer)objs[idx];
					}
					return pids;
				}else{
					return new int[]{0};
				}
			}
		}
	}
	
	/**
	 * 前台任务的顶部Activity是否属于本应用
	 * @return true 是
	 * false 不是
	 */
	public static boolean atHomePage(){
		
		Context context =  ApplicationUtil.getAppContext();
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Asks for one more task each pass: num=1 reads the top task, and if it has no running
		// activity num=2 reads the second; a list shorter than requested ends the search.
		for( int num = 1; num <= Integer.MAX_VALUE; num ++ ){
			List<RunningTaskInfo> taskList = activityManager.getRunningTasks(num);
			if( taskList == null || taskList.size() != num ){
				break;
			}
			
			RunningTaskInfo taskInfo = taskList.get(num - 1);
			if( taskInfo != null && taskInfo.numRunning > 0 
					&& taskInfo.topActivity != null){
				
				return TextUtils.equals(packageName, taskInfo.topActivity.getPackageName());
			}
		}
		
		return false;
	}
	

	// Members under the names PackageCleaner's callers use.

	public static void killPackage(String packageName) {
		terminateApp(packageName);
	}

	public static void clean(String packageName) {
		terminateApp(packageName);
	}

	public static void killProcesses(String packageName) {
		terminateApp(packageName);
	}

	public static void removePackage(String packageName) {
		terminateApp(packageName);
	}

	public static boolean hasRootPermission() {
		return atHomePage();
	}

	public static boolean canShowUpgradeNow() {
		return atHomePage();
	}

	public static void killProcess(String packageName) {
		terminateApp(packageName);
	}
}
