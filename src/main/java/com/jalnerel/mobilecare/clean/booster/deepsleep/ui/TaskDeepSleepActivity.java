/*
 * Lists running non-system apps that have boot-completed receivers, and guides the user through
 * putting them to sleep one at a time. Loading resolves BOOT_COMPLETED receivers for each
 * installed package and keeps those whose package shows up in the running-app scan. A background
 * thread gathers memory and battery figures and sends them through the main handler, which fills
 * them in and re-sorts the list. The hibernate button queues every non-whitelisted app and opens
 * the system details screen of the last one; each return through onActivityResult removes that app
 * and opens the next, until the queue empties or the home key stops the run. Whitelist state lives
 * in each AppInfo and in WhiteListDao, while appList, appGroups, pendingList and currentApp are
 * shared by the handler, the adapter callbacks and the broadcast receivers.
 */
package com.jalnerel.mobilecare.clean.booster.deepsleep.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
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
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.booster.deepsleep.DeepSleepListAdapter;
import com.jalnerel.mobilecare.clean.booster.deepsleep.data.DeepSleepPreference;
import com.jalnerel.mobilecare.clean.booster.deepsleep.data.WhiteListDao;
import com.jalnerel.mobilecare.clean.booster.deepsleep.model.AppInfo;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.TaskKillStatsDao;
import com.jalnerel.mobilecare.clean.result.ui.CleanResultActivity;
import com.jalnerel.mobilecare.clean.scan.condition.ScanCondition;
import com.jalnerel.mobilecare.clean.scan.helper.ScanHelper;
import com.jalnerel.mobilecare.clean.scan.model.ScanItem;
import com.jalnerel.mobilecare.framework.common.LoadingView;
import com.jalnerel.mobilecare.framework.common.PackageUtils;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.AppContextUtils;
import com.jalnerel.mobilecare.framework.util.BatteryUsageHelper;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;
import com.jalnerel.mobilecare.util.FloatToast;
import com.jalnerel.mobilecare.framework.util.HibernatedAppUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.framework.util.UrlUtils;
import com.jalnerel.mobilecare.slidemenu.batterysaver.model.BatterySipper;
import com.jalnerel.mobilecare.statistic.StatisticsRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public class TaskDeepSleepActivity extends BaseActivity {
	public static final int MEMORY_THRESHOLD = 2 * 1024 * 1024;
	private DeepSleepListAdapter adapter;
	private FreeRockMorePagesListView listView;
	protected TextView emptyText;

	public ActivityManager activityManager;
	protected WindowManager windowManager;
	protected LoadingView loadingView;
	private RippleButton hibernateButton;
	private ImageView selectAllButton;
	/**
	 * True when no listed app is whitelisted; it drives the select-all icon and tells the
	 * select-all click which way to flip every entry.
	 */
	private boolean allSelected;
	
	/**
	 * Sections shown by the adapter, which receives this same list object, so it is cleared and
	 * refilled in place rather than replaced; after a load it holds appList as its only group.
	 */
	private ArrayList<List<AppInfo>> appGroups = new ArrayList<List<AppInfo>>();
	private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	private ArrayList<AppInfo> otherAppList = new ArrayList<AppInfo>();
	/**
	 * Apps queued for hibernation; the button and hibernateCurrent always take the last element
	 * next, so the queue is worked from its end backwards.
	 */
	private ArrayList<AppInfo> pendingList = new ArrayList<AppInfo>();

	/**
	 * Static, so the latest running-app scan is shared by every instance; the background thread in
	 * initData fills in each item's size in place.
	 */
	private static ArrayList<ScanItem> scanItems = new ArrayList<ScanItem>();

	/**
	 * Serialises the checkbox toggle, the receivers' list edits, removeAppByPackage and
	 * hibernateCurrent; the handler and adapter callbacks read the lists without it.
	 */
	private final Object lock = new Object();
	private TextView countText;
	private List<BatterySipper> batterySippers;
	private BatteryUsageHelper batteryHelper;
	private RelativeLayout topInfoLayout;
	private RelativeLayout bottomLayout;
	private PackageRemovedReceiver packageReceiver = new PackageRemovedReceiver();
	private final String packageScheme = "package";
	
	DeepSleepPreference hibernateHelper = new DeepSleepPreference();
	TaskDeepSleepActivity.KillResultReceiver killResultReceiver = new TaskDeepSleepActivity.KillResultReceiver();
	private FloatToast hibernateToast;
	private TextView tipText;
	private HomeKeyReceiver homeReceiver = new HomeKeyReceiver();
	private TextView toastText;
	/**
	 * App whose details screen was opened last with request code 200; onAppSettingsReturned acts
	 * on it when that screen returns.
	 */
	private AppInfo currentApp;
	/**
	 * Message codes for the handlers; codes 0 and 8 are also posted as literals, 8 being
	 * msgRefresh.
	 */
	protected final int msgLoaded = 3;
	protected final int msgEmpty = 4;
	protected final int msgScanResult = 7;
	protected final int msgRefresh = 8;

	@Override
	protected void onHandleMessage(Message message) {
		// Code 0 is posted after an app has been taken out of appList by removeAppByPackage or
		// hibernateCurrent.
		if (message.what == 0) {
			Logger.e("deepsleep", "after_hibernate " + appList.size());
			if (appList != null) {
				// Once the last app is gone the controls are disabled and the result screen
				// replaces this one.
				if (appList.size() == 0) {
					emptyText.setVisibility(View.VISIBLE);
					tipText.setVisibility(View.GONE);
					countText.setText("0");
					selectAllButton.setVisibility(View.INVISIBLE);
					selectAllButton.setEnabled(false);
					hibernateButton.setEnabled(false);
					startActivity(CleanResultActivity.createIntent(this, 4));
					finish();
				}else{
					countText.setText(appList.size() + "");
				}
				adapter.refresh();
				// 显示列表
			}
		} else if (message.what == msgScanResult) {
			// The payload is the scan list sent by the worker in initData, its sizes already in
			// bytes; this local shadows the static field of the same name.
			ArrayList<ScanItem> scanItems = (ArrayList<ScanItem>) message.obj;
			for (ScanItem scanItem : scanItems) {
				// Apps and scan items are matched by display label, not by package; the first
				// matching app takes the size, and the break moves on to the next scan item.
				for (AppInfo app : appList) {
					if (app.getAppName().equals(scanItem.getAppName())) {
						Logger.e("TaskDeepSleepActivity", ""+scanItem.getSize());
						app.setAppSize(scanItem.getSize());
						Logger.e("TaskDeepSleepActivity_energyUsages_size", batterySippers.size() + "");
						// Energy use is matched by label too; if several sippers match, the last
						// one wins.
						for (BatterySipper batterySip : batterySippers) {
							if (app.getAppName().equals(batterySip.appName)) {
								app.energyUsage = batterySip.totalPercent;
								Logger.e("TaskDeepSleepActivity_energyUsage", batterySip.totalPercent + "");
							}
						}
						
						break;
					}
				}
			}
			if (appList != null) {
				// Sorting once the figures arrive puts non-whitelisted apps first, each part
				// ordered by falling energy use.
				Collections.sort(appList, new EnergyComparator());
			}
			adapter.refresh();
		} else if (message.what == msgRefresh) {
			// Posted by loadBootReceiverApps once appList has been rebuilt.
			refreshCount();
		} else if (message.what == msgEmpty) {

		}
	}

	/**
	 * Recomputes the counter and allSelected from appList; the local list collects apps that are
	 * not whitelisted, so allSelected is true only when none is whitelisted. Example: 4 apps with
	 * 1 whitelisted gives 3 of 4, so allSelected is false.
	 */
	public void refreshCount() {
		if (appList != null) {
			List<AppInfo> whiteList = new ArrayList<AppInfo>();
			if (appList.size() > 0) {
				topInfoLayout.setVisibility(View.VISIBLE);
				for (AppInfo app : appList) {
					if (!app.isWhiteList) {
						whiteList.add(app);
					}
				}
				countText.setText(appList.size()+"");
				if (whiteList.size() == appList.size()) {
					allSelected = true;
				}else{
					allSelected = false;
				}
			} else {
				// With no apps both buttons are disabled and the box shows unchecked.
				countText.setText("0");
				selectAllButton.setEnabled(false);
				hibernateButton.setEnabled(false);
				allSelected = false;
			}
			updateSelectAllIcon();
		}
	}
	
	private void updateSelectAllIcon() {
		if (allSelected){
			selectAllButton.setImageResource(R.mipmap.checkbox_selected);
		}else{
			selectAllButton.setImageResource(R.mipmap.checkbox);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before initData, which shows the loading view and builds the adapter on
		// listView.
		setContentLayout(R.layout.task_deep_sleep_main_layout);
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Callbacks through which DeepSleepListAdapter gets its data, section layout and click
	 * handling from this activity.
	 */
	DeepSleepListAdapter.Callback adapterListener = new DeepSleepListAdapter.Callback() {

		// Sets every app in appList to isChecked and mirrors that into WhiteListDao, inserting
		// only missing rows and deleting only present ones, so repeated calls create no
		// duplicates.
		@Override
		public void setAllWhiteList(boolean isChecked) {
			WhiteListDao dao = new WhiteListDao(
					AppContextUtils.getAppContext());

			List<AppInfo> list = new ArrayList<>();

			// Only sections 0 and 1 are mapped. Afterwards appGroups holds appList alone instead of
			// the former groups.
			for (int i = 0; i < appList.size(); i++) {
				// Maps the flat position to its group; in section 1 the index is shifted by the
				// size of group 0. Example: group sizes 3 and 2 put position 4 at index 1 of group
				// 1.
				int sectionIndex = getSectionIndex(i);
				AppInfo info = null;
				if (sectionIndex == 0) {
					info = appGroups.get(sectionIndex).get(i);
				} else if (sectionIndex == 1) {
					int size = appGroups.get(0).size();
					info = appGroups.get(sectionIndex).get(i - size);
				}
				info.isWhiteList = isChecked;
				list.add(info);
				if (!isChecked) {
					AppInfo dbInfo = dao.find(info);
					if (dbInfo != null) {
						dao.delete(info);
					}
				} else {
					AppInfo dbInfo = dao.find(info);
					if (dbInfo == null) {
						dao.insert(info);
					}
				}
			}
			appGroups.clear();
			appGroups.add(appList);
		}

		@Override
		public void hideLoading() {
			loadingView.dismiss();
		}

		@Override
		public void onListRefreshed() {
		}

		@Override
		public void showLoading() {
			loadingView.show();
		}

		@Override
		public void showEmpty() {
			emptyText.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.GONE);
			loadingView.dismiss();
		}

		@Override
		public void onAppSelected(AppInfo info) {
		}

		@Override
		public void onListCleared() {
		}

		@Override
		public void loadData(Handler handler) {
			scanAndLoad(handler);
		}

		@Override
		public String[] getSectionTitles() {
			String[] titles = new String[appGroups.size()];
			for (int i = 0; i < appGroups.size(); i++) {
				List<AppInfo> group = appGroups.get(i);
				if (group.size() > 0) {
					boolean isThird = group.get(0).enable;
					if (isThird) {
						titles[i] = getLocalizedString("app_launch_self");
					} else {
						titles[i] = getLocalizedString("app_unlaunch_self");
					}
				}
			}
			return titles;
		}

		@Override
		public int getSectionIndex(int position) {
			int sectionIndex = -1;
			int count = appGroups.size();
			int index = 0;
			for (int i = 0; i < count; i++) {
				if (position >= index
						&& position < index + appGroups.get(i).size()) {
					sectionIndex = i;
					break;
				}
				index += appGroups.get(i).size();
			}
			return sectionIndex;
		}

		@Override
		public void bindItem(View convertView, AppInfo data) {
			bindItemView(convertView, data);
		}

		@Override
		public void bindHeader(View convertView, int gravity) {
			((ViewGroup) convertView).setBackgroundColor(getResources()
					.getColor(R.color.list_item_bg_color));
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.view_textView1);
			textView1.setText(getSectionTitles()[getSectionIndex(gravity)]);
			textView1.setTextColor(getResources().getColor(
					R.color.list_divider_text_color));
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int sectionIndex2 = getSectionIndex(position);
			AppInfo data1 = null;
			if (sectionIndex2 == 0) {
				data1 = appGroups.get(sectionIndex2).get(position);
			} else if (sectionIndex2 == 1) {
				int size = appGroups.get(0).size();
				data1 = appGroups.get(sectionIndex2).get(position - size);
			}
			final AppInfo data = data1;
			final ImageView checkBox = (ImageView) view
					.findViewById(R.id.app_selector_item_check_box);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				checkBox.setImageResource(R.mipmap.checkbox);
				toggleWhiteList(checkBox, data);
			} else {
				checkBox.setImageResource(R.mipmap.arrow_icon_gray_right);
				if (data == null){
					return;
				}
				if (data.enable && appList.contains(data)) {
					currentApp = data;
					Intent intent = UrlUtils.getAppDetailsIntent(data.getPackageName());
					// Request code 200 routes the return to onAppSettingsReturned.
					startActivityForResult(intent, 200);
				}
			}

		}

		@Override
		public void configureHeader(View convertView, int position, boolean group) {
			if (group) {
				convertView.findViewById(R.id.view_header).setVisibility(
						View.VISIBLE);
				((TextView) convertView.findViewById(R.id.view_textView1))
						.setText(getSectionTitles()[getSectionIndex(position)]);
			} else {
				convertView.findViewById(R.id.view_header).setVisibility(
						View.GONE);
			}
		}

	};

	private void initViews() {
		TextView memoryDesc = (TextView) findViewById(R.id.task_killer_booster_memory_desc);
		memoryDesc.setText(getLocalizedString("power_boost_num"));

		listView = (FreeRockMorePagesListView) findViewById(R.id.view_listView_launch);
		loadingView = new LoadingView(this);
		emptyText = (TextView) findViewById(R.id.view_text);
		emptyText.setText(getLocalizedString("no_apps_need_boost_tip"));
		tipText = (TextView) findViewById(R.id.text_tip);
		// The tip appears only while the first-alert flag is set and on JELLY_BEAN or later; the
		// flag is read first and cleared just below.
		tipText.setVisibility((hibernateHelper.isShowFirstAlert() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? View.VISIBLE : View.GONE);
		tipText.setText(getLocalizedString("power_booster_first_alert"));

		hibernateHelper.setShowFirstAlert(false);
		topInfoLayout = (RelativeLayout) findViewById(R.id.top_info);

		countText = (TextView) findViewById(R.id.tv_boost_count);

		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		hibernateButton = (RippleButton) findViewById(R.id.btn_left);
		hibernateButton.setText(getLocalizedString("task_killer_power_booster_btn_str"));
		// Below JELLY_BEAN there is no batch hibernate, only per-row details screens, so the
		// bottom bar is hidden.
		bottomLayout.setVisibility(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? View.GONE : View.VISIBLE);
		hibernateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsRecorder.record(82);
				// The sleep sequence needs the accessibility service, so without it the user is
				// sent to the screen about enabling it.
				if (!DisplayUtils.isAccessibilityServiceEnabled()) {
					Intent intent = new Intent(TaskDeepSleepActivity.this,
							TaskDeepSleepAccessibilityServicesSettingActivity.class);
					startActivity(intent);
				} else {
					// A queue left over from a stopped run is dropped; while a run is still marked
					// as hibernating and the queue is not empty, the click does nothing.
					if (!hibernateHelper.isHibernating()) {
						pendingList.clear();
					}
					if (pendingList.size() == 0) {
						// Every app that is not whitelisted is queued, and duplicates are skipped.
						for (AppInfo curApp : appList) {
							if (!curApp.isWhiteList) {
								if (!pendingList.contains(curApp)) {
									pendingList.add(curApp);
									Logger.e("需要休眠：" + curApp.getAppName()
											+ "\n" + curApp.getPackageName());
								}
							}
						}
						if (pendingList == null || pendingList.size() <= 0) {
							Toast.makeText(AppContextUtils.getAppContext(),
									getLocalizedString("boost_toast_no_need_hibernate_tip"),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// From here a run starts: the count is recorded, the hibernating flag is
						// set, and the last queued app is opened first, matching the order
						// hibernateCurrent uses.
						TaskKillStatsDao.getInstance()
								.addHibernatedCount(pendingList.size());
						StatisticsRecorder.record(34);
						hibernateHelper.setHibernating(true);
						currentApp = pendingList.get(pendingList.size() - 1);
						Intent intent = UrlUtils.getAppDetailsIntent(pendingList
								.get(pendingList.size() - 1).mPackageName);
						showHibernateToast();
						startActivityForResult(intent, 200);
					}
				}
			}
		});
		selectAllButton = (ImageView) findViewById(R.id.btn_right);
		selectAllButton.setEnabled(true);
		selectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passing the current allSelected whitelists every app when all were selected and
				// clears the whitelist otherwise; the flag is then flipped to match.
				adapterListener.setAllWhiteList(allSelected);
				adapter.refresh();
				allSelected = !allSelected;
				updateSelectAllIcon();
			}
		});
	}

	private void initData() {
		batteryHelper = new BatteryUsageHelper();
		windowManager = (WindowManager) AppContextUtils.getAppContext().getSystemService("window");
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// The loading view stays up until the adapter callbacks dismiss it.
		loadingView.show();
		ScanHelper scanHelper = new ScanHelper(getApplicationContext());
		// The scan runs on the calling thread before the worker starts, so scanItems is already
		// filled when loadBootReceiverApps reads it.
		scanItems = scanHelper.scanRunningApps(false, true, false);
		Executors.newCachedThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				// getTotalPss reports kilobytes, so the sum is scaled to bytes; for example, 20480
				// KB becomes 20971520.
				for (int i = scanItems.size() - 1; i >= 0; i--) {
					ScanItem item = scanItems.get(i);
					int[] myMempid = new int[] { item.getPid() };
					Debug.MemoryInfo[] memoryInfo = activityManager
							.getProcessMemoryInfo(myMempid);
					long total = 0;
					for (Debug.MemoryInfo memInfo : memoryInfo) {
						total = total + memInfo.getTotalPss();
					}
					// 记录应用程序占用内存
					item.setSize(total * 1024);
				}
				// Battery figures are fetched on this worker thread and read by the handler when
				// msgScanResult arrives, which is sent only after this assignment.
				batterySippers = batteryHelper.getBatterySippers();
				if (scanItems != null) {
					Logger.e("TaskDeepSleepActivity",scanItems.size()+"");
					mainHandler.sendMessage(mainHandler.obtainMessage(msgScanResult, scanItems));
				}
			}
		});
		// load makes the adapter call loadData, which runs scanAndLoad.
		if (adapter == null) {
			adapter = new DeepSleepListAdapter(this, appGroups,
					R.layout.deep_killer_app_item_layout,
					R.layout.app_manager_custom_header, listView,
					adapterListener);
			adapter.load();
		}
		// Both receivers stay registered until onDestroy.
		registerReceivers();
	}
	
	private void registerReceivers(){
		IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        iFilter.addDataScheme(packageScheme);
		registerReceiver(this.packageReceiver, iFilter);
		// The home key triggers ACTION_CLOSE_SYSTEM_DIALOGS, among other causes.
		IntentFilter onHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);  
		registerReceiver(homeReceiver, onHomeFilter); 
	}

	/**
	 * Rebuilds appList from scratch and returns appGroups holding it as the single group. An app
	 * is listed only if it has a BOOT_COMPLETED receiver, lacks FLAG_SYSTEM, is neither this app
	 * nor the one excluded package, and is present in scanItems; its whitelist state is read from
	 * WhiteListDao.
	 */
	public ArrayList<List<AppInfo>> loadBootReceiverApps(Context context) {
		if (appList != null) {
			appList.clear();
		}
		if (otherAppList != null) {
			otherAppList.clear();
		}
		if (appGroups != null) {
			appGroups.clear();
		}
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
		String myPackageName = "com.jalnerel.mobilecare";

		List<ResolveInfo> resolveinfo = null;
		// Querying the package manager can throw a RuntimeException. Up to three attempts are
		// made, a second apart, and each attempt starts from an empty list; if all three fail,
		// whatever the last attempt collected is used.
		int threadTryCount = 3;
		for (int i = 0; i < threadTryCount; ++i) {
			try {
				resolveinfo = new ArrayList<ResolveInfo>();
				List<String> validPkgNames = PackageUtils.getInstalledPackageNames();
				if (validPkgNames != null) {
					for (String validPkgName : validPkgNames) {
						// Each query is limited to one package and includes that package's
						// disabled receivers.
						intent.setPackage(validPkgName);
						List<ResolveInfo> curresolveinfo = pm
								.queryBroadcastReceivers(intent,
										PackageManager.GET_DISABLED_COMPONENTS);

						if (curresolveinfo != null
								&& !curresolveinfo.isEmpty()) {
							resolveinfo.addAll(curresolveinfo);
						}
					}
				}
				break;
			} catch (RuntimeException e) {
				e.printStackTrace();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}
		}

		if (resolveinfo != null && resolveinfo.size() > 0) {
			String curName = null;
			// Receivers are grouped by label: one whose label equals the previous one's only
			// extends pkg with a semicolon-separated component and adds no entry.
			String pkg = resolveinfo.get(0).activityInfo.packageName + "/"
					+ resolveinfo.get(0).activityInfo.name;
			for (ResolveInfo info : resolveinfo) {
				AppInfo appInfo = new AppInfo();
				if (info.loadLabel(pm).toString().equals(curName)) {
					pkg += ";" + info.activityInfo.packageName + "/"
							+ info.activityInfo.name;
				} else {
					curName = info.loadLabel(pm).toString();
					pkg = info.activityInfo.packageName + "/"
							+ info.activityInfo.name;
					boolean thirdParty = false;
					Drawable applogo = info.loadIcon(pm);
					String packageName = info.activityInfo.packageName;
					String acitvityName = info.activityInfo.name;
					int flags = info.activityInfo.applicationInfo.flags;
					// thirdParty is set for system apps and setThridParty receives its negation;
					// only entries with the flag clear go further.
					if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						thirdParty = true;
					}
					appInfo.setAppName(curName);
					// 判断是否是第三方应用程序
					appInfo.setThridParty(!thirdParty);
					appInfo.setAppIcon(applogo);
					appInfo.setPackageName(packageName);
					appInfo.setPackageReceiver(pkg);
					appInfo.setAcitvityName(acitvityName);
					appInfo.isWhiteList = false;
					if (!thirdParty && !myPackageName.equals(appInfo.mPackageName)) {
						if (!"mobilesecurity.applockfree.android"
								.equals(appInfo.mPackageName)) {
							boolean isRun = false;
							// Matching by package name against the scan decides whether the app is
							// running; only running apps enter appList, and the others are just
							// marked disabled.
							for (ScanItem scanItem : scanItems) {
								if (scanItem.getPackageName().equals(appInfo.mPackageName)) {
									appInfo.setAppSize(scanItem.getSize());
									isRun = true;
									appInfo.isWhiteList = isWhiteListed(appInfo);
									break;
								}
							}
							if (isRun) {
								appInfo.setEnable(true);
								appList.add(appInfo);
							} else {
								appInfo.setEnable(false);
							}
						}
					}
				}
			}
		}
		// what 8 is msgRefresh, so the counter and select-all state are recomputed on the main
		// thread.
		Message message = new Message();
		message.what = 8;
		mainHandler.sendMessage(message);

		appGroups.add(appList);

		return appGroups;
	}

	/**
	 * A row found in WhiteListDao means the app is excluded from hibernation.
	 */
	protected boolean isWhiteListed(AppInfo appInfo) {
		WhiteListDao dao = new WhiteListDao(
				getApplicationContext());
		AppInfo dbInfo = dao.find(appInfo);
		return dbInfo != null;
	}

	/**
	 * Fills one row: the size goes into the installed-date view, and energy use is shown with two
	 * decimals, so 3.456 gives 3.46%.
	 */
	private void bindItemView(View convertView, AppInfo data) {
		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.view_icon);
		final TextView textView1 = (TextView) convertView
				.findViewById(R.id.view_name);
		TextView installedDate = (TextView) convertView
				.findViewById(R.id.app_item_installed_date);
		TextView appItemEnergyUsage = (TextView) convertView
				.findViewById(R.id.app_item_energy_usage);
		final ImageView checkBox = (ImageView) convertView
				.findViewById(R.id.app_selector_item_check_box);

		if (data.appIcon != null) {
			imageView.setImageDrawable(data.appIcon);
		} else {
			imageView.setImageResource(R.mipmap.appicon_default);
		}
		textView1.setText(data.appName);

		appItemEnergyUsage.setText(String.format("%1$.2f%%", data.energyUsage));
		installedDate.setText(Formatter.formatShortFileSize(
				AppContextUtils.getAppContext(), data.getAppSize()));

		// A whitelisted app shows an empty box, meaning it will not be hibernated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (data.isWhiteList) {
				checkBox.setImageResource(R.mipmap.checkbox);
			} else {
				checkBox.setImageResource(R.mipmap.checkbox_selected);
			}
		} else {
			checkBox.setImageResource(R.mipmap.arrow_icon_gray_right);
		}
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronized (lock) {
					toggleWhiteList(checkBox, data);
				}
			}
		});
	};

	/**
	 * Flips the app's whitelist flag, updates its box and its DAO row, then sets allSelected only
	 * if no app in appList remains whitelisted.
	 */
	public void toggleWhiteList(ImageView checkBox, AppInfo data) {
		WhiteListDao dao = new WhiteListDao(
				AppContextUtils.getAppContext());
		data.isWhiteList = !data.isWhiteList;
		if (!data.isWhiteList) {
			checkBox.setImageResource(R.mipmap.checkbox_selected);
			dao.delete(data);
		} else {
			checkBox.setImageResource(R.mipmap.checkbox);
			dao.insert(data);
		}
		List<AppInfo> list = new ArrayList<>();
		for (AppInfo info : appList) {
			if (info.isWhiteList) {
				list.add(info);
			}
		}
		allSelected = list.size() == 0;
		updateSelectAllIcon();
	}

	/**
	 * Runs for the adapter's loadData: it sends msgEmpty when the scan condition fails or nothing
	 * qualifies, and msgLoaded when at least one group exists.
	 */
	private void scanAndLoad(Handler handler) {
		if (!new ScanCondition().isSatisfied()) {
			handler.sendEmptyMessage(msgEmpty);
			return;
		}
		loadBootReceiverApps(getApplicationContext());// 对进行中的app进行过滤加入列表

		if (appList == null || appList.size() == 0) {
			handler.sendEmptyMessage(msgEmpty);
			return;
		}
		if (appGroups != null && appGroups.size() != 0) {
			handler.sendEmptyMessage(msgLoaded);
		}
	}

	/**
	 * Orders non-whitelisted apps before whitelisted ones, then by falling energy use. Example:
	 * with lhs 1.5 and rhs 3.0 the difference is positive, so lhs sorts after rhs.
	 */
	class EnergyComparator implements Comparator<AppInfo> {
		@Override
		public int compare(AppInfo lhs, AppInfo rhs) {
			return compareEnergy(lhs, rhs);
		}

		public int compareEnergy(AppInfo lhs, AppInfo rhs) {
			if (!lhs.isWhiteList && rhs.isWhiteList) {
				return -1;
			}
			if (lhs.isWhiteList && !rhs.isWhiteList) {
				return 1;
			}
			double dValue = rhs.energyUsage - lhs.energyUsage;
			if (dValue < 0) {
				return -1;
			} else if (dValue > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e("执行onactivityresult | requestCode = " + requestCode);
		if (requestCode == 200) {
			onAppSettingsReturned();
		}
	}

	/**
	 * Decides what returning from the details screen means for currentApp. Nothing happens if the
	 * package is gone; from JELLY_BEAN on it runs the next sleep step; from ICE_CREAM_SANDWICH it
	 * removes the app only when FLAG_STOPPED is set; on older versions it sends an ordered
	 * restart-query broadcast.
	 */
	public void onAppSettingsReturned() {
		if (currentApp != null) {
			String packageName = currentApp.getPackageName();
			ApplicationInfo appInfo = null;
			try {
				appInfo = getPackageManager().getApplicationInfo(packageName,
						0);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Logger.e("appinfo = " + appInfo);
			if (appInfo != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						hibernateCurrent();
					} else if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
						// 只有处于stopped状态的应用才移出列表
						removeAppByPackage(packageName);
					}
				} else {
					forceStop(packageName, appInfo.uid);
				}
			}
		}
	}

	/**
	 * Sends QUERY_PACKAGE_RESTART with the package and its uid; killResultReceiver gets the final
	 * result and reads the name from the package extra.
	 */
	private void forceStop(String packageName, int uid) {
		if (!"".equals(packageName) && packageName != null) {
			Intent intent = new Intent("android.intent.action.QUERY_PACKAGE_RESTART",
					Uri.fromParts("package", packageName, null));
			intent.putExtra("android.intent.extra.PACKAGES", new String[] { packageName });
			intent.putExtra(Intent.EXTRA_UID, uid);
			intent.putExtra("package", packageName);
			// The broadcast starts with result code 0, so the receiver treats it as a success
			// unless some receiver sets another code.
			sendOrderedBroadcast(intent, null, killResultReceiver, null, 0,
					null, null);
		}
	}

	class KillResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean b = getResultCode() == 0;
			String p = intent.getExtras().getString("package");

			Logger.e("收到了杀死进程广播---pos:" + p + " status:" + b);
			if (b) {// 删除这个app
				removeAppByPackage(p);
			}
		}
	}

	/**
	 * Removes the first app with this package from appList, marks it hibernated and posts code 0;
	 * an unknown package changes nothing.
	 */
	public void removeAppByPackage(String packageName) {
		synchronized (lock) {
			AppInfo data = null;
			for (int i = 0; i < appList.size(); i++) {
				AppInfo app = appList.get(i);
				if (packageName.equals(app.getPackageName())) {
					data = app;
					break;
				}
			}

			if (data != null) {
				HibernatedAppUtils.markHibernated(data.getPackageName());
				appList.remove(data);
				data.setEnable(false);
				mainHandler.sendMessage(mainHandler.obtainMessage(0));
			}
		}
	}
	
	class PackageRemovedReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.info("onReceive:" + intent.getAction());
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
				synchronized (lock) {
					// 去掉 "package:" 前缀
					String packageName = intent.getDataString().substring(8);
					for (int i = 0; i < appList.size(); i++) {
						AppInfo data = appList.get(i);
						if (!packageName.equals(data.getPackageName())) {
							continue;
						}
						appList.remove(data);
						// After a removal the sections are rebuilt as appList followed by
						// otherAppList.
						appGroups.clear();
						appGroups.add(appList);
						appGroups.add(otherAppList);
						break;
					}
					// The adapter is refreshed for every removal broadcast, whether or not the app
					// was listed.
					adapter.refresh();
				}
			}
		}
	}

	/**
	 * Ends the step for currentApp by dropping it from appList and from the queue. If apps are
	 * still queued, the last one becomes current, the toast is updated and its details screen
	 * opens while the run is still marked as hibernating; an empty queue ends the run and hides
	 * the toast.
	 */
	public void hibernateCurrent() {
		synchronized (lock) {
			if (currentApp != null) {
				Logger.e("休眠了：" + currentApp.appName);
				appList.remove(currentApp);
				pendingList.remove(currentApp);
				currentApp.setEnable(false);
				if (pendingList != null && pendingList.size() > 0) {
					Logger.e("立刻休眠："
							+ pendingList.get(pendingList.size() - 1)
									.getAppName());
					if (toastText != null) {
						toastText.setText(getLocalizedString("boost_toast_tip")
								+ pendingList.get(pendingList.size() - 1)
										.getAppName());
					}
					currentApp = pendingList.get(pendingList.size() - 1);
					// The home receiver clears this flag, so pressing home stops the chain here,
					// with currentApp already pointing at the next app.
					if (hibernateHelper.isHibernating()) {
						Intent intent = UrlUtils
								.getAppDetailsIntent(pendingList.get(pendingList.size() - 1).mPackageName);
						startActivityForResult(intent, 200);
					}
				} else {
					hibernateHelper.setHibernating(false);
					if (hibernateToast != null) {
						hibernateToast.cancel();
					}
					if (appList != null) {
						if (appList.size() == 0) {
							emptyText.setVisibility(View.VISIBLE);
						}
					}
				}
				// Code 0 updates the counter or, when appList is empty, opens the result screen.
				mainHandler.sendMessage(mainHandler.obtainMessage(0));
			}
		}
	}

	class HomeKeyReceiver extends BroadcastReceiver {
		final String reasonKey = "reason";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				Logger.e("接收home广播：" + intent.getStringExtra(reasonKey));
				if (hibernateHelper == null) {
					hibernateHelper = new DeepSleepPreference();
				}
				// Pressing home, or any other dialog-closing broadcast, ends a running sleep
				// sequence and records the home press.
				hibernateHelper.setHibernating(false);
				hibernateHelper.setHomePressed(true);
				if (hibernateToast != null) {
					hibernateToast.cancel();
				}
			}
		}
	}

	@Override
	protected Object getTitleText() {
		return getLocalizedString("power_booster");
	}

	// 开始休眠前，显示提示框
	@SuppressLint("InflateParams")
	public void showHibernateToast() {
		// Only one toast is shown at a time, so the previous one is cancelled first.
		if (hibernateToast != null) {
			hibernateToast.cancel();
		}
		View toastView = getLayoutInflater().inflate(
				R.layout.hibernate_toast_layout, null);
		toastText = (TextView) toastView.findViewById(R.id.hibrnae_toast_tv_tip);
		if (toastText != null) {
			// Nothing is shown while currentApp is unset.
			if (currentApp != null) {
				toastText.setText(getLocalizedString("boost_toast_tip")
						+ currentApp.getAppName());
				hibernateToast = FloatToast
						.makeText(getApplicationContext(), "", (appList.size() * 4000));
				hibernateToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
				hibernateToast.setView(toastView);
				hibernateToast.show();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the two receivers from registerReceivers; killResultReceiver is only passed
		// with each broadcast, so it needs no unregistering.
		unregisterReceiver(packageReceiver);
		unregisterReceiver(homeReceiver);
		super.onDestroy();
	}
}
