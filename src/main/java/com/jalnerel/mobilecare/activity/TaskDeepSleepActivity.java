/*
 * Lists installed non-system apps that receive the boot-completed broadcast and lets the user put
 * them into deep sleep or mark them as white-listed. The list is built from package manager
 * queries filtered by scan items, shown through a PinnedAppList adapter, and later enriched with
 * sizes and energy usage and sorted when a msgScanDone message arrives. Apps are put to sleep one
 * at a time: currentApp's settings screen is opened for result code 200. On return,
 * checkCurrentAppStopped picks a path by SDK level. On newer devices that path takes the next app
 * from the end of sleepQueue. appList, sleepQueue and currentApp are shared between these steps,
 * and removals are made under lock.
 */
package com.jalnerel.mobilecare.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PinnedAppList;
import com.jalnerel.mobilecare.helper.AppListCallback;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.PackageManagerHelper;
import com.jalnerel.mobilecare.model.AppInfo;
import com.jalnerel.mobilecare.model.BatterySipper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.DeepSleepPrefs;
import com.jalnerel.mobilecare.storage.WhiteListStore;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.TaskUtils;
import com.jalnerel.mobilecare.util.BrowserUtil;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;

/**
 * 深度休眠
 *
 */
public class TaskDeepSleepActivity extends BaseActivity{

	/**
	 * Compared with ApplicationInfo.flags in checkCurrentAppStopped to tell whether a package is
	 * in the stopped state on devices below Jelly Bean.
	 */
	public static final int STOPPED_FLAG = 0x200000;
	/**
	 * Must be non-null when msgScanDone is handled, because each matched app looks up its energy
	 * usage here by app name.
	 */
	List<BatterySipper> batteryStats;
	protected WindowManager windowManager;
	/**
	 * Holds a single group: loadAppList adds appList itself, so the adapter sees later removals
	 * from appList without rebuilding the groups.
	 */
	ArrayList<List<AppInfo>> appGroups = new ArrayList<List<AppInfo>>();  
	FreeRockMorePagesListView listView;
	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	/**
	 * Static, so shared by all instances; initServices replaces it, and loadAppList keeps only the
	 * apps that have a matching entry here.
	 */
	static Vector<ScanItem> scanItems = new Vector<ScanItem>();
	ArrayList<AppInfo> pendingApps = new ArrayList<AppInfo>();
	/**
	 * hibernateCurrentApp always takes the last element as the next app, so the queue is worked
	 * from its end.
	 */
	ArrayList<AppInfo> sleepQueue = new ArrayList<AppInfo>();
	public ActivityManager activityManager;


	/**
	 * Guards removals from appList and sleepQueue in removeApp and hibernateCurrentApp.
	 */
	final Object lock = new Object();
	/**
	 * The app whose settings screen was opened; it is read again once the result with code 200
	 * comes back.
	 */
	AppInfo currentApp;
	PinnedAppList adapter;
	protected LoadingIndicator hibernateHelper;
	private boolean engineReady;

	private ImageView settingsButton;
	private TextView toastText;
	CustomToast hibernateToast;

	DeepSleepPrefs sleepSettings = new DeepSleepPrefs();
	DeepSleepKillReceiver resultReceiver = new DeepSleepKillReceiver(this);
	private PackageRemovedReceiver packageRemovedReceiver = new PackageRemovedReceiver(this);
	private HomeKeyReceiver2 dialogCloseReceiver = new HomeKeyReceiver2(this);

	private AppEnum sleepEngine;
	private ProcessBooster scanItemLoader;

	/**
	 * Action, extras and scheme used to build the query broadcast in sendRestartBroadcast.
	 */
	private final String restartAction = "android.intent.action.QUERY_PACKAGE_RESTART";
	private final String packagesExtra = "android.intent.extra.PACKAGES";
	private final String uidExtra = "android.intent.extra.UID";
	private final String packageScheme = "package";

	protected TextView emptyView;
	TextView hintView;

	/**
	 * This activity's handleMessage acts only on 0 and msgScanDone; msgListReady and msgEmpty are
	 * sent to the handler passed into loadData.
	 */
	protected final int msgListReady = 3;
	protected final int msgEmpty = 4;
	protected final int msgRefresh = 5;
	protected final int msgSleepState = 6;
	protected final int msgScanDone = 7;

	AppListCallback listCallback = new TaskDeepSleepAdapterCallback(this);

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by removeApp and hibernateCurrentApp after an app leaves the list.
		case 0:
			adapter.refresh();
			// An empty list shows the empty text and hides the first-start hint.
			if (appList != null && appList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				hintView.setVisibility(View.GONE);
			}
			break;
		case msgScanDone:
			@SuppressWarnings("unchecked")
			Vector<ScanItem> items = (Vector<ScanItem>) msg.obj;
			// For each scan item, only the first app with the same name is updated. The inner
			// energy loop does not break, so the last matching sipper wins: sippers for one name
			// at 3.0 and 5.0 leave energyUsage at 5.0.
			for (ScanItem scanItem : items) {
				for (AppInfo app : appList) {
					if(app.getAppName().equals(scanItem.getItemName())){
						app.setAppSize(scanItem.getSize());
						for (BatterySipper sipper : batteryStats) {
							if (app.getAppName().equals(sipper.appName)) {
								app.energyUsage = sipper.totalPercent;
							}
						}
						break;
					}
				}
			}

			if (appList != null) {
				// The list is reordered by EnergyUsageComparator before the adapter redraws it.
				Collections.sort(appList, new EnergyUsageComparator(this));
			}
			
			adapter.refresh();
			// Hides the indicator shown in initServices, ending the loading state.
			hibernateHelper.hide();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first: initServices uses hibernateHelper and listView, which
		// initViews sets.
		initLayout(2130903296);
		initViews();
		initServices();
	}

	private void initViews(){
		listView = findViewById(R.id.deep_sleep_list);

		hibernateHelper = new LoadingIndicator(this);
		
		emptyView = findViewById(R.id.deep_sleep_empty);
		emptyView.setText(getLocalizedString("no_apps_need_hiernation_tip"));
		hintView = findViewById(R.id.deep_sleep_hint);
		// The hint appears only on the first start and only below Jelly Bean; the flag is cleared
		// right away, so it shows once.
		hintView.setVisibility(sleepSettings.isFirstStart() && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? View.VISIBLE : View.GONE);
		hintView.setText(getLocalizedString("app_launch_self_first_desc"));
		sleepSettings.setFirstStart(false);

		settingsButton = findViewById(R.id.deep_sleep_settings);
		// The settings button is offered only from Jelly Bean on, the same level at which
		// checkCurrentAppStopped chains to the next app.
		settingsButton.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? View.GONE : View.VISIBLE);
		settingsButton.setOnClickListener(new TaskDeepSleepSettingsListener(this));
		findViewById(R.id.deep_sleep_button).setOnClickListener(new TaskDeepSleepClickListener(this));
	}

	private void initServices(){
		windowManager = (WindowManager) AppContext.get().getSystemService(Context.WINDOW_SERVICE);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		hibernateHelper.show();
		scanItemLoader = new ProcessBooster(this);
		// scanItems is filled here, before the adapter starts loading; loadAppList drops apps
		// without a matching scan item.
		scanItems = scanItemLoader.scanTaskItems();

		// Runs MemoryUsageLoader on a new thread pool created for this call, off the UI thread.
		Executors.newCachedThreadPool().execute(new MemoryUsageLoader(this));

		// Creates the adapter only once for this instance.
		if(adapter == null){
			adapter = new PinnedAppList(this, appGroups, 2130903133, 2130903070, listView, listCallback);
			adapter.startLoading();
		} 
		registerReceivers();
	}

	private void registerReceivers(){
		IntentFilter filterApp = new IntentFilter();
		filterApp.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// PACKAGE_REMOVED intents carry a package: URI, and a filter without this data scheme
		// would not match them.
		filterApp.addDataScheme("package");
		registerReceiver(packageRemovedReceiver, filterApp);

		// Registered with the package receiver here and removed in onDestroy, so the two calls
		// must stay paired.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(dialogCloseReceiver, intentFilter);
	}

	/**
	 * Clears the lists, then collects boot-completed receivers for each package name from
	 * PackageManagerHelper. It builds one AppInfo per run of receivers with the same label and
	 * returns appGroups with appList as its only group.
	 */
	public ArrayList<List<AppInfo>> loadAppList (Context context) {

		if (appList != null) {
			appList.clear();
		}
		if (pendingApps != null) {
			pendingApps.clear();
		}
		if (appGroups != null) {
			appGroups.clear();
		}
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
		List<ResolveInfo> ris = null;
		int tryTimes = 3;
		// the package manager may throw while busy, so retry a few times
		for (int i = 0; i < tryTimes; i++) {
			try {
				// A fresh list on each attempt drops a partial result from a failed pass; if all
				// three attempts throw, ris keeps what the last pass gathered.
				ris = new ArrayList<ResolveInfo>();
				List<String> runningPackageNames = PackageManagerHelper.getPackageNames();
				for (String runningPackageName : runningPackageNames) {
					intent.setPackage(runningPackageName);
					List<ResolveInfo> infos = pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
					if (infos != null && !infos.isEmpty()) {
						ris.addAll(infos);
					}
				}
				// A full pass without an exception ends the retries.
				break;

			} catch (RuntimeException e) {
				e.printStackTrace();

				try {
					// Blocks the calling thread for one second between attempts.
					Thread.sleep(1000);

				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
		}
		if (ris != null && ris.size()>0) {
			// No label yet: the first receiver's app gets its entry like the others.
			String listName = "";
			String pkgReceiver = ris.get(0).activityInfo.packageName+"/"+ris.get(0).activityInfo.name;
			Drawable listIcon = ris.get(0).loadIcon(pm);
			int appFlags = ris.get(0).activityInfo.applicationInfo.flags;
			for (ResolveInfo info : ris) {
				AppInfo appInfo = new AppInfo();
				String inName = info.loadLabel(pm).toString();
				// A receiver whose label equals the previous one adds no entry, so only the first
				// receiver of a consecutive run with the same label yields an AppInfo.
				if (listName.equals(inName)) {
					pkgReceiver += ";"+info.activityInfo.packageName+ "/"+ info.activityInfo.name;
				} else {
					boolean isSystem = false;
					listName = inName;
					pkgReceiver = info.activityInfo.packageName + "/" + info.activityInfo.name;
					listIcon = info.loadIcon(pm);
					String pkgName = info.activityInfo.packageName;
					String acitName = info.activityInfo.name;
					appFlags = info.activityInfo.applicationInfo.flags;
					// Apps with FLAG_SYSTEM are treated as system apps and skipped below.
					if ((appFlags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						isSystem = true;
					}
					appInfo.setAppName(inName);
					appInfo.setThridParty(isSystem ? false : true);
					appInfo.setAppIcon(listIcon);
					appInfo.setPackageName(pkgName);
					appInfo.setPackageReceiver(pkgReceiver);
					appInfo.setAcitvityName(acitName);
					appInfo.isWhiteList = false;

					// Only non-system apps other than this app's own package can enter the list.
					if (!isSystem && !"com.jalnerel.mobilecare".equals(appInfo.mPackageName)) {
						boolean hasData = false;
						// The first scan item with the same package name supplies the size and the
						// white-list state. Apps with no scan item stay disabled and are not
						// added.
						for (ScanItem item : scanItems) {
							if (item.getPackageName().equals(appInfo.mPackageName)) {
								appInfo.setAppSize(item.getSize());
								appInfo.isWhiteList = isWhiteListed(appInfo);
								hasData = true;
								break;
							}
						}

						if (hasData) {
							appInfo.setEnable(true);
							appList.add(appInfo);
						} else {
							appInfo.setEnable(false);
						}
					}
				}
			}
		}
		// appList is added by reference, not copied.
		appGroups.add(appList);

		return appGroups;
	}

	/**
	 * Opens a new store on each call; a non-null find result means the app is white-listed.
	 */
	protected boolean isWhiteListed(AppInfo appInfo) {
		WhiteListStore whiteListStore = new WhiteListStore(AppContext.get());
		return whiteListStore.find(appInfo) != null;
	}

	void bindItemView(View itemView, final AppInfo badgeItem) {

		ImageView badgeIcon = itemView.findViewById(R.id.deep_sleep_item_icon);
		TextView badgeName = itemView.findViewById(R.id.deep_sleep_item_name);
		TextView badgeSize = itemView.findViewById(R.id.deep_sleep_item_size);
		TextView energyUsage = itemView.findViewById(R.id.deep_sleep_item_energy);
		ImageView whiteListedButton = itemView.findViewById(R.id.deep_sleep_item_whitelist);

		if (null != badgeItem.appIcon) {
			badgeIcon.setImageDrawable(badgeItem.appIcon);
		} else {
			badgeIcon.setImageResource(2130837525);
		}
		badgeName.setText(badgeItem.appName);
		// Two decimals plus a percent sign, so an energyUsage of 3.456 shows as "3.46%".
		energyUsage.setText(String.format("%1$.2f%%",badgeItem.energyUsage));
		badgeSize.setText(Formatter.formatShortFileSize(AppContext.get(), badgeItem.getAppSize()));

		// From Jelly Bean on, the icon reflects the white-list state; older devices get one fixed
		// icon whatever the state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (badgeItem.isWhiteList) {
				whiteListedButton.setImageResource(2130837767);
			} else {
				whiteListedButton.setImageResource(2130837768);
			}
		}else{
			whiteListedButton.setImageResource(2130837529);
		}

		// A new listener is bound each time so a reused row acts on its current item.
		whiteListedButton.setOnClickListener(new TaskKillerIconClickListener(this, whiteListedButton, badgeItem));
	}

	/**
	 * Flips the flag, then updates the icon and the persisted store together so they stay in step.
	 */
	public void toggleWhiteList(ImageView view, AppInfo appInfo){
		WhiteListStore store = new WhiteListStore(AppContext.get());
		appInfo.isWhiteList = !appInfo.isWhiteList;
		if(!appInfo.isWhiteList){
			view.setImageResource(2130837768);
			store.remove(appInfo);
		}else{
			view.setImageResource(2130837767);
			store.add(appInfo);
		}
	}

	void loadData(Handler uiHandler) {
		sleepEngine = new AppEnum();
		// If the engine reports not done, msgEmpty is sent and the list is not loaded.
		engineReady = sleepEngine.isDone();
		if (!engineReady) {
			uiHandler.sendEmptyMessage(msgEmpty);
		} else {
			loadAppList(TaskDeepSleepActivity.this);
			if (appList == null || appList.size() == 0) {
				uiHandler.sendEmptyMessage(msgEmpty);
			} else if (appGroups != null && appGroups.size() != 0) {
				uiHandler.sendEmptyMessage(msgListReady);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e("执行onactivityresult | requestCode = " + requestCode);
		// 200 is the request code used when an app's settings screen is opened in
		// hibernateCurrentApp.
		if (requestCode == 200) {
			checkCurrentAppStopped();
		}
	}
	
	/**
	 * Chooses by SDK level. API 16 and up go to hibernateCurrentApp. API 14–15 remove the app only
	 * if its stopped flag is set. Older levels send the restart query broadcast with the app's
	 * uid.
	 */
	public void checkCurrentAppStopped() {
		if (currentApp != null) {
			String currentApp = this.currentApp.getPackageName();
			ApplicationInfo appInfo = null;
			try {
				appInfo = getPackageManager().getApplicationInfo(currentApp, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Logger.e("appinfo = " + appInfo);
			if (appInfo != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
						hibernateCurrentApp(currentApp);
					} else if((appInfo.flags & STOPPED_FLAG) != 0){
						removeApp(currentApp);
					}
				} else {
					sendRestartBroadcast(currentApp,appInfo.uid);
				}
			}
		}
	}
	
	// asks the system whether the package can still be restarted
	private void sendRestartBroadcast(String packageName,int uid) {
		// Null or empty package names send nothing.
		if (!"".equals(packageName) && packageName!= null) {
			Intent intent = new Intent(restartAction, Uri.fromParts(packageScheme, packageName, null));

			intent.putExtra(packagesExtra, new String[]{packageName});
			intent.putExtra(uidExtra, uid);
			intent.putExtra(packageScheme, packageName);

			// resultReceiver is the final receiver of the ordered broadcast, starting with result
			// code 0.
			sendOrderedBroadcast(intent, null, resultReceiver, null, 0,null, null);
		}
	}

	/**
	 * Terminates and removes the first entry with the given package, disables it and posts message
	 * 0 to refresh; an unknown package changes nothing.
	 */
	public void removeApp(String packageName) {
		synchronized (lock) {
			AppInfo tmpApp = null;
			for (int i = 0; i < appList.size(); i++) {
				if (packageName.equals(appList.get(i).getPackageName())) {
					tmpApp = appList.get(i);
					break;
				}
			}
			if (tmpApp != null) {

				TaskUtils.terminateApp(tmpApp.getPackageName());
				appList.remove(tmpApp);
				tmpApp.setEnable(false);
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		}
	}

	/**
	 * Works on currentApp under the lock, then advances to the next queued app.
	 */
	public void hibernateCurrentApp(String packageName) {
		synchronized (lock) {
			if(currentApp != null){
				Logger.e("休眠了：" + currentApp.appName);
				appList.remove(currentApp);
				sleepQueue.remove(currentApp);
				currentApp.setEnable(false);
				// The next app is the last in the queue: with [A, B, C] and C current, C is
				// removed and B becomes current.
				if (sleepQueue != null && sleepQueue.size() > 0) {
					Logger.e("立刻休眠：" + sleepQueue.get(sleepQueue.size()-1).getAppName());
					if (toastText != null) {
						toastText.setText(getLocalizedString("hibernate_toast_tip") + sleepQueue.get(sleepQueue.size()-1).getAppName());
					}
					currentApp = sleepQueue.get(sleepQueue.size()-1);
					// Only with the run flag set is the next settings screen opened; its result
					// returns with code 200, which continues the chain.
					if (sleepSettings.isRunServer()) {
						startActivityForResult(BrowserUtil.getAppSettingsIntent(sleepQueue.get(sleepQueue.size()-1).mPackageName), 200);
					}
				} else {
					// An empty queue ends the run: the flag is cleared and the toast cancelled.
					sleepSettings.setRunServer(false);
					if (hibernateToast != null) {
						hibernateToast.cancel();
					}
					if (appList != null && appList.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				mHandler.sendMessage(mHandler.obtainMessage(0));
			}
		}
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("hibernation");
	}

	@SuppressLint("InflateParams")
	public void showHibernateToast() {
		if(hibernateToast != null){
			hibernateToast.cancel();
		}
		// toastText is kept in a field so hibernateCurrentApp can update it as the chain moves on.
		View customView = getLayoutInflater().inflate(2130903157, null);
		toastText = customView.findViewById(R.id.hibernate_toast_text);
		if (toastText != null && currentApp != null) {
			toastText.setText(getLocalizedString("hibernate_toast_tip") + currentApp.getAppName());
			// The duration scales with the list size: 5 apps give 5 × 4000 = 20000.
			hibernateToast = CustomToast.makeText(getApplicationContext(), "", appList.size() * 4000);
			hibernateToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
			hibernateToast.setView(customView);
			hibernateToast.show();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	final boolean isAccessibilityEnabled() {
        AccessibilityManager accessibilityManager = 
                (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        for (AccessibilityServiceInfo accessibilityService :
             accessibilityManager.getEnabledAccessibilityServiceList(
                     AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
        	Logger.e(accessibilityService.getId());
            if(accessibilityService.getId().equals("com.jalnerel.mobilecare/.service.DeepKillerTaskAccessibilityService")){
            	return AccessibilityManager.getInstance(this).isEnabled();
            }
        }
        return false;
    }

	@Override
	protected void onDestroy() {
		// Matches the two registrations made from onCreate; each receiver is unregistered once
		// here.
		unregisterReceiver(packageRemovedReceiver);
		unregisterReceiver(dialogCloseReceiver);
		super.onDestroy();
	}
}
