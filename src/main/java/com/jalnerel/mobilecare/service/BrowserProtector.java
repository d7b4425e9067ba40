/*
 * Guards browsers against malicious sites as a message-driven service module. start registers for
 * enable and disable broadcasts and begins protection when the stored setting is on.
 * startProtection registers for app events and hands setup to ProtectStartTask, whose completion
 * sets the protecting flag. Bookmark additions reach checkUrls through UrlChangeListener,
 * getUrlThreat rates each URL, and any threat is posted to MaliciousUrlHandler. The white list,
 * blocked list and flag are shared with the task and listener classes in this package.
 */
package com.jalnerel.mobilecare.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.helper.BookmarkChangeListener;
import com.jalnerel.mobilecare.helper.BrowserBookmarks;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.UrlInfo;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.storage.BrowserProtectConfig;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;
import com.jalnerel.mobilecare.storage.UrlInfoManager;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.TaskUtils;
import com.jalnerel.mobilecare.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class BrowserProtector extends BaseMessageService {
	
	Context context;
	BrowserBookmarks browserHelper;

	/**
	 * Filled from BrowserBookmarks.getWhitelist at startup and from url_reload commands;
	 * getUrlThreat matches its entries against a URL by host, not by full URL.
	 */
	final Vector<String> whiteList = new Vector<String>();
	/**
	 * Holds installed browser package names added at startup, plus any install-event value that
	 * BrowserBookmarks.isInWhitelist accepts; starting an app listed here triggers a toast.
	 */
	final ArrayList<String> blockedUrls = new ArrayList<String>();
	/**
	 * True only from the end of ProtectStartTask until the next stopProtection.
	 */
	final AtomicBoolean protecting = new AtomicBoolean(false);
	
	BookmarkChangeListener urlChangeListener = new UrlChangeListener(this);
	private UrlInfoManager localUrlDb;
	
	/**
	 * Built together with this object, so it binds to the looper of the constructing thread, and
	 * messages posted from executor threads are handled there.
	 */
	private Handler handler = new MaliciousUrlHandler(this);
	
	@Override
	public void start(MobileCareService service) {
		context = service;
		browserHelper = new BrowserBookmarks(context);
		localUrlDb = UrlInfoManager.getInstance();
		
		// Enable and disable messages stay registered for the module's whole life, unlike the app
		// event messages, which are registered only while protecting.
		registerMessage(EventBus.browserProtectEnabledAction);
		registerMessage(EventBus.browserProtectDisabledAction);
		
		if(SecurityZonePrefs.getInstance().isProtectionOn()){
			startProtection();
		}
		
	}

	@Override
	public void stop() {
		unregisterMessage(EventBus.browserProtectEnabledAction);
		unregisterMessage(EventBus.browserProtectDisabledAction);
		stopProtection();
	}

	@Override
	public boolean handleIntent(Intent intent) {

		// Enable and disable actions are always honoured, but app events are acted on only while
		// the stored protection setting is on; every intent returns true.
		String action = intent.getAction();
		if(EventBus.browserProtectEnabledAction.equals(action)){
			startProtection();
		}else if(EventBus.browserProtectDisabledAction.equals(action)){
			stopProtection();
		}else if (SecurityZonePrefs.getInstance().isProtectionOn()) {
			if (EventBus.appInstallAction.equals(action)) {
				String url = intent.getStringExtra("param1");
				// AddUrlTask does the check on another thread, so the entry appears in blockedUrls
				// some time after this returns.
				TaskExecutor.execute(new AddUrlTask(this, url));
				
			} else if (EventBus.appRemoveAction.equals(action)) {
				String packageName = intent.getStringExtra("param1");
				if(blockedUrls.contains(packageName)){
					blockedUrls.remove(packageName);
				}
				
			}else if(EventBus.actionAppStartAction.equals(action)){
				String packageName = intent.getStringExtra("param1");
				if(blockedUrls.contains(packageName)){
					// What 2 is MaliciousUrlHandler.MSG_SHOW_TOAST, so starting a listed package
					// shows a short notice rather than a dialog.
					handler.obtainMessage(2, packageName).sendToTarget();
				}
			}
		}
		return true;
	}
	
	@Override
	public void onStartCommand(Intent intent, int flags, int startId){
		if(intent!=null){
			String action = intent.getStringExtra("param1");
			if("url_reload".equals(action)){
				String newUrl = intent.getStringExtra("param2");
				
				// BrowserMonitorService, which MobileCareService hands the same command, stores the
				// URL in the white list and reopens the browser; here it joins the in-memory list, so
				// its host passes this module's white list check.
				if(!whiteList.contains(newUrl)){
					whiteList.add(newUrl);
				}
			}
		}
	}
	
	private void startProtection(){
		// Restarting clears both lists first, so the addAll in ProtectStartTask does not add every
		// entry twice.
		if(protecting.get()){
			stopProtection();
		}
		
		registerMessage(EventBus.appInstallAction);
		registerMessage(EventBus.appRemoveAction);
		registerMessage(EventBus.actionAppStartAction);
		
		// Registration happens on the caller's thread, but protecting becomes true only when the
		// task finishes.
		TaskExecutor.execute(new ProtectStartTask(this));
	}
	
	private void stopProtection(){
		try {
			// Does nothing until ProtectStartTask has finished; an exception during teardown is
			// dropped, so stop never throws.
			if (protecting.get()) {
				unregisterMessage(EventBus.appInstallAction);
				unregisterMessage(EventBus.appRemoveAction);
				unregisterMessage(EventBus.actionAppStartAction);
				browserHelper.stopObserving();
				whiteList.clear();
				blockedUrls.clear();
				protecting.set(false);
				Logger.logDebug("BMS-->--amc browser protect stoped.");
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * 检测地址是否安全
	 */
	void checkUrls(String[] urls, String browserType) {
		if (urls == null || urls.length <= 0 || !protecting.get()) {
			return;
		}
		// Holding the monitor serializes checks, so the protect counter update and the lookups of
		// two bookmark batches never interleave.
		synchronized (this) {
			for (String url : urls) {
				int threat = getUrlThreat(url);
				Logger.logDebug("BMS-->--amc browser checkUrl url status: "
						+ threat);
				// Any nonzero rating is a threat, and each flagged URL posts its own dialog
				// message and weekly report entry.
				if (threat != 0) {
					ScanItem2 item = new ScanItem2(this);
					item.key = url;
					item.value = browserType;
					
					handler.obtainMessage(MaliciousUrlHandler.MSG_SHOW_DIALOG, item).sendToTarget();
					
					WeeklyReportLogger.getInstance().logMaliciousUrl();
				}
			}
		}
	}

	private int getUrlThreat(String url) {
		Logger.logDebug("BMS-->--amc check url:" + url);
		// Null, empty and blank-page URLs are rated 0 and do not count toward the protect number.
		if (url == null || url.length() == 0 || "about:blank".equals(url)) {
			return 0;
		}
		
		int threat = 0;
		BrowserProtectConfig config = BrowserProtectConfig.getInstance();
		config.setProtectNumber(config.getProtectNumber() + 1);
		
		// 判断域名是否在白名单中
		for (String s : whiteList) {
			if (isSameHost(s, url)) {
				logUrl("BMS-->This url in white list. " + url);
				return threat;
			}
		}
		
		// 先获取本地的属性
		UrlInfo info = localUrlDb.getUrlInfo(url);
		
		boolean needLocalDb = false;
		if(info!=null){
			// Only safe ratings expire. A cached 0 older than the refresh period, counted in units
			// of 86400000 ms (one day), is dropped and checked again, while a cached threat is
			// always reused; with a refresh period of 7, a safe entry 8 days old is refreshed.
			if (info.threat == 0
					&& DateUtils.elapsedUnits(info.time, 86400000L) > BrowserProtectConfig
							.getInstance().getRefreshDays()) {
				localUrlDb.removeUrl(url);
				logUrl("BMS-->local cache url expired, url=" + url + ", threat="
						+ info.threat);
			} else {
				needLocalDb = true;
			}
		}
		
		if (needLocalDb) {
			logUrl("BMS-->check from local db, url=" + url + ", threat=" + info.threat);
			threat = info.threat;
			return threat;
		}
		
		// When the config limits checks to the local cache, an unknown or expired URL is treated
		// as safe.
		if (config.isCheckFromLocal()) {
			logUrl("BMS-->only check from local db, url=" + url + ", default threat=" + threat);
			return threat;
		}
		logUrl("BMS-->start check from online, url=" + url);
		// 再获取网络的属性
		try {
			HttpClientFactory client = HttpClientFactory.getInstance();
			String ret = client.fetchString(client.createClient(30000),
					UrlConfig.getSafeBrowsingUrl() + "?url=" + Uri.encode(url));
			logUrl("BMS-->online check completed, url=" + url + ", ret=" + ret);
			if (!TextUtils.isEmpty(ret)) {
				// Only the response 1 marks a threat, and any other non-empty response is stored
				// as safe. An empty response or an exception returns 0 without caching, so the URL
				// is queried again next time.
				if ("1".equals(ret)) {
					threat = 1;
				}
				localUrlDb.addUrl(url, threat);
				return threat;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return threat;
	}
	
	private void logUrl(String msg) {
		Logger.logInfo(msg);
		if (UrlConfig.isIntranetEdition()) {
			Logger.appendToFile(msg, Logger.getLogFile("threaturl.log", false));
		}
	}

	private boolean isSameHost(String host1, String host2) {
		if (TextUtils.isEmpty(host1) && TextUtils.isEmpty(host2)) {
			return true;
		} else if (TextUtils.isEmpty(host1) || TextUtils.isEmpty(host2)) {
			return false;
		}
		if (host1.equals(host2)) {
			return true;
		}

		// 去除URL头部和路径
		host1 = extractHost(host1);
		host2 = extractHost(host2);

		return TextUtils.equals(host1, host2);
	}
	
	private String extractHost(String url) {
		if(TextUtils.isEmpty(url)){
			return null;
		}
		
		String host = url.toLowerCase();
		if (host.startsWith("http://")) {
			host = host.replace("http://", "");
		} else if (host.startsWith("https://")) {
			host = host.replace("https://", "");
		} else if (host.startsWith("ftp://")) {
			host = host.replace("ftp://", "");
		} else if (host.indexOf("//") != -1) {
			host = host.substring(host.indexOf("//")).replace("//", "");
		}
		int index = host.indexOf("/");
		if (index > 0) {
			host = host.substring(0, index);
		}
		return host;
	}
	
	/**
	 * Looks first for a running task whose top activity belongs to this package, then for a
	 * process hosting it; -1 means neither was found and nothing is started.
	 */
	final void moveAppToBackground(){
		int mainTaskId = -1;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
		if(taskList!=null&&!taskList.isEmpty()){
			for(RunningTaskInfo taskInfo:taskList){
				boolean isChet = TextUtils.equals(taskInfo.topActivity.getPackageName(), context.getPackageName());
				if(isChet){
					mainTaskId = taskInfo.id;
					break;
				}
			}
		}
		if(mainTaskId==-1){
			List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			if(appProcesses!=null&&!appProcesses.isEmpty()){
				for(RunningAppProcessInfo processInfo:appProcesses){
					if(processInfo.pkgList!=null&&processInfo.pkgList.length>0){
						boolean isChet = false;
						for(String packageName:processInfo.pkgList){
							if(TextUtils.equals(packageName, context.getPackageName())){
								isChet = true;
								break;
							}
						}
						if(isChet){
							mainTaskId = processInfo.pid;
							break;
						}
					}
				}
			}
		}
		// The system has no call that sends a task behind by its id any more; bringing the home
		// screen to the front puts the found task behind it.
		if(mainTaskId!=-1){
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(home);
		}
	}

	/**
	 * Maps the browser type stored in ScanItem2.value to a package and bookmark provider. For the
	 * system and Chrome browsers it deletes bookmarks matching the URL and terminates that
	 * browser; Dolphin and unknown types leave both untouched.
	 */
	final void openBrowser(String type, String url){
		String packageName = null;
		Uri bookmarkUri = null;
		if("systemBrowser".equals(type)){
			packageName = BrowserBookmarks.getSystemBrowserPackageName(context);
			bookmarkUri = BrowserBookmarks.systemBookmarksUri;
		}else if("chromeBrowser".equals(type)){
			packageName = BrowserBookmarks.getChromePackageName(context);
			bookmarkUri = BrowserBookmarks.chromeBookmarksUri;
		}else if("dolphinBrowser".equals(type)){
			// Dolphin browser: nothing to do
		}else{
			Logger.logInfo("unknown browser type");
		}
		
		if(packageName!=null){
			BrowserBookmarks.deleteBookmarkByUrl(context.getContentResolver(), bookmarkUri, url);
			TaskUtils.terminateApp(packageName);
		}
	}
	

}
