/*
 * Lists the running apps that a scan finds, lets the user tick some and kill them, and animates
 * memory figures at the top of the screen. onCreate calls refreshList, whose RefreshListTask
 * either rescans or prunes the static scanItems list. Its result posts MSG_SHOW_LIST, which binds
 * the adapter and starts LoadAppsTask for the power-booster banner, and starts SummaryTask, which
 * sums ticked sizes and posts MSG_SUMMARY to animate the counter. The kill button runs
 * killSelected, which kills processes, stores a three-minute hide entry for each, slides their
 * rows out one every 100 ms and ends with MSG_FINISH_CLEAN. Clicks, receivers and tasks change the
 * list while holding lock and checking the animating and killing flags.
 */
package com.jalnerel.mobilecare.clean.booster.taskkill.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.booster.deepsleep.model.AppInfo;
import com.jalnerel.mobilecare.clean.booster.deepsleep.ui.TaskDeepSleepActivity;
import com.jalnerel.mobilecare.clean.booster.gamebooster.ui.GameBoosterActivity;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.BoostRecordStore;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.TaskHideDao;
import com.jalnerel.mobilecare.clean.booster.taskkill.dao.TaskHideItem;
import com.jalnerel.mobilecare.clean.booster.taskkill.helper.TaskFilter;
import com.jalnerel.mobilecare.clean.booster.taskkill.helper.TaskSummaryLoader;
import com.jalnerel.mobilecare.clean.result.ui.CleanResultActivity;
import com.jalnerel.mobilecare.clean.scan.dao.IgnoreListDao;
import com.jalnerel.mobilecare.clean.scan.helper.ScanHelper;
import com.jalnerel.mobilecare.clean.scan.model.BaseScanItem;
import com.jalnerel.mobilecare.clean.scan.model.ScanItem;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.event.EventListener;
import com.jalnerel.mobilecare.framework.common.LoadingDialog;
import com.jalnerel.mobilecare.framework.common.StringResolver;
import com.jalnerel.mobilecare.framework.customview.CustomLayoutDialog;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.util.AppContextUtils;
import com.jalnerel.mobilecare.framework.util.BaseAsyncTask;
import com.jalnerel.mobilecare.framework.util.DisplayUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtils;
import com.jalnerel.mobilecare.framework.util.ProcessUtils;
import com.jalnerel.mobilecare.framework.util.SizeFormatter;
import com.jalnerel.mobilecare.statistic.StatisticsRecorder;
import com.jalnerel.mobilecare.weeklyreport.WeeklyReportManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class TaskKillerActivity extends BaseActivity implements View.OnClickListener {

	private final static int MSG_SUMMARY = 2;
	private final static int MSG_CLEAR_LIST = 3;
	private final static int MSG_FINISH_CLEAN = 4;
	private final static int MSG_SHOW_LIST = 5;
	private final static int MSG_SHOW_POWER_BANNER = 6;

	/**
	 * Static, so the list outlives this activity instance; when needRefresh is false,
	 * RefreshListTask reuses the previous contents instead of rescanning.
	 */
	private static ArrayList<ScanItem> scanItems = new ArrayList<>();

	public static final String EXTRA_IS_NOTIFY = "isNotify";// 是否从通知使起来
	public static final int REQUEST_CODE = 100;
	private Context context;
	private RippleButton killButton;
	private ImageView selectAllButton;
	private ListView listView;
	private TextView emptyText;
	private LoadAppsTask loadAppsTask;
	private RefreshListTask refreshTask;
	private SummaryTask summaryTask;
	private TextView usedMemoryText;
	private TextView boosterMemoryText;
	private TextView boosterMemoryDescText;

	/**
	 * Integer or one-decimal text of the used-memory percentage, built in refreshList and shown by
	 * MSG_SUMMARY when no rescan happened.
	 */
	private String usedPercent;

	private LayoutInflater inflater;
	private TaskAdapter adapter;
	/**
	 * Number of ticked items found by the last killSelected pass; zero means nothing was cleaned
	 * and triggers the toast path.
	 */
	private int killedCount = 0;
	/**
	 * Row animations still running; removeItemAnimated sends code 1 only when this drops to zero.
	 */
	private int animatingCount = 0;
	private ImageView maskLayer;
	/**
	 * True while row animations run; kill, ignore, select-all and checkbox clicks are ignored
	 * while it is set.
	 */
	private boolean animating = false;
	private boolean allSelected = false;
	private boolean killing = false;
	/**
	 * Set when this app's own package is among the ticked items; killSelected skips killing it,
	 * and case 1 sends the exit event instead.
	 */
	private boolean selfInList = false;
	private boolean cleanRequested = false;
	/**
	 * Cleared by killSelected before each row animation so that the batch does not send code 1
	 * when an animation ends.
	 */
	private boolean allowNextAnim = true;
	/**
	 * True when the last kill is more than 60 s old, or after the user changes a selection; it
	 * selects rescan versus reuse and MB-size versus percent display.
	 */
	private boolean needRefresh = false;
	/**
	 * Last value the counter animation settled on, used as the start of the next MSG_SUMMARY
	 * animation so the number does not restart from zero.
	 */
	private int displayedCount = 0;
	/**
	 * Static kill timestamp that drives the 60 s window in refreshList; zero makes the next
	 * refresh rescan.
	 */
	private static long lastKillTime;

	/**
	 * Guards scanItems changes made from click listeners, the dialog, the package receiver and
	 * killSelected.
	 */
	private final Object lock = new Object();
	/**
	 * Row views of ticked items that killSelected queues for the staggered slide-out animation.
	 */
	private ArrayList<View> pendingViews = new ArrayList<>();
	private ScanHelper scanHelper;
	private TaskFilter taskFilter;
	private TaskHideDao taskHideDao;
	private TaskSummaryLoader taskSummaryLoader;
	private BoostRecordStore storage = BoostRecordStore.getInstance();
	private LoadingDialog progressView;
	private ViewGroup headItemView;
	private RelativeLayout powerBoosterLayout;
	private TextView powerCountText;
	private Button powerBoostButton;
	private List<AppInfo> appInfoList = new ArrayList<>();
	private boolean hasPowerBoostItems;
	private PackageRemovedReceiver packageRemovedReceiver = new PackageRemovedReceiver();
	private IgnoreReceiver ignoreReceiver;

	static {
		// 应用启动时重置上次清理时间
		EventListener appStartListener = new EventListener() {
			@Override
			public void onEvent(Intent intent) {
				// Runs once per class load; the app-start event zeroes lastKillTime so the first
				// list after a start always rescans.
				if ("com.jalnerel.mobilecare.event.action_app_start".equals(intent.getAction())) {
					lastKillTime = 0L;
				}
			}
		};
		EventBus.getInstance().register("com.jalnerel.mobilecare.event.action_app_start", appStartListener);
	}

	@Override
	public void handleMessage(Message msg) {
		// Dispatches on msg.what; code 1 is what removeItemAnimated sends once its last row
		// animation ends.
		switch (msg.what) {
			case 0: // 清理动画
				synchronized (lock) {
					final View view = (View) msg.obj;
					removeItemAnimated(view);
				}
				break;
			case 1: // 清理动画
				// After row animations, rebinds rows, unlocks the list and recomputes the
				// select-all state; during a kill it either asks the app to exit (own package was
				// ticked) or restores the idle state.
				adapter.notifyDataSetChanged();

				listView.setEnabled(true);
				animating = false;
				updateSelection();
				if (!killing) {
					maskLayer.setClickable(false);
				} else {
					if (selfInList) {
						// 列表中包含本应用，发送退出事件
						EventBus.getInstance().send("com.jalnerel.mobilecare.event.exit");
					} else {
						resetState();
					}
				}
				break;
			case MSG_SUMMARY: // 计算汇总数据
				// With a rescan, animates from the last shown value to the new ticked size;
				// otherwise animates 0 to the used percentage and labels it as used. The obj is
				// the boxed totalSize from SummaryTask or RefreshListTask.
				if (needRefresh) {
					long ram = (Long) msg.obj;
					String[] sizes = SizeFormatter.formatSize(ram, 0);
					// A one-character number is formatted again with 2 instead of 0; the same
					// retry appears wherever SizeFormatter is used here.
					if (sizes[0].length() == 1) {
						sizes = SizeFormatter.formatSize(ram, 2);
					}
					animateCount(displayedCount, sizes[0], true);
				} else {
					animateCount(0, "" + usedPercent, true);
					boosterMemoryDescText.setText(getLocalString("phone_booster_top_used"));
				}
				break;
			case MSG_CLEAR_LIST: // 杀进程时清除列表
				// Sent by the kill_process event: empties the list and runs refreshList, which
				// decides afresh between rescan and reuse.
				if (scanItems != null && adapter != null) {
					scanItems.clear();
					adapter.notifyDataSetChanged();
					refreshList();
				}
				break;
			case MSG_FINISH_CLEAN: // 清理完成
				animating = false;
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				WeeklyReportManager.getInstance(this).update();
				// Closes this screen before opening the result screen with code 3, so going back
				// does not return to the emptied list.
				Intent intent = CleanResultActivity.createIntent(this, 3);
				finish();
				startActivity(intent);
				break;
			case MSG_SHOW_LIST:
				// A non-empty list gets the header; the banner inside it stays hidden until
				// LoadAppsTask reports power-boost apps. An empty list only needs the loading
				// dialog dismissed.
				if (scanItems.size() > 0) {
					listView.addHeaderView(headItemView);
					powerBoosterLayout.setVisibility(View.GONE);
				} else {
					progressView.dismiss();
				}
				adapter.setItems(scanItems);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Any earlier banner load is cancelled so only one LoadAppsTask writes appInfoList
				// at a time.
				if (loadAppsTask != null) {
					loadAppsTask.cancel();
					loadAppsTask = null;
				}
				if (scanItems.size() > 0) {
					loadAppsTask = new LoadAppsTask();
					loadAppsTask.execute(new Void[] {null, null});
				}
				break;
			case MSG_SHOW_POWER_BANNER:
				if (powerBoosterLayout != null) {
					// appInfoList and hasPowerBoostItems are written by LoadAppsTask in the
					// background and read here once it has finished.
					if (hasPowerBoostItems) {
						powerCountText.setText(appInfoList.size() + " " + getLocalString("task_kill_power_booster_alert_red"));
						powerBoosterLayout.setVisibility(View.VISIBLE);
					} else {
						powerBoosterLayout.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected Object getTitleText() {
		return getLocalString("task_killer");
	}

	@Override
	protected void onResume() {
		super.onResume();
		String action = getIntent().getAction();
		// Records statistic 92 only when the launching intent carries the "action.from.shrotcut"
		// action.
		if (!TextUtils.isEmpty(action) && TextUtils.equals("action.from.shrotcut", action)) {
            StatisticsRecorder.record(92);
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.task_killer_main_layout);
		context = this;
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		taskFilter = new TaskFilter(this);
		scanHelper = new ScanHelper(this);
		// Kept for IgnoreReceiver, which asks it for per-process memory.
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Shown until SummaryTask finishes, or until resetState runs when the list is empty.
		progressView = new LoadingDialog(this, false);
		progressView.show();
		adapter = new TaskAdapter();
		taskHideDao = new TaskHideDao(getApplicationContext());
		bindViews();
		refreshList();
		registerReceivers();
	}


	@Override
	protected void openPreferences() {
		startActivity(new Intent(this, TaskPreferenceActivity.class));
	}

	@Override
	protected void openDeepSleep() {
		StatisticsRecorder.record(7);
		startActivity(new Intent(this, TaskDeepSleepActivity.class));
		// The banner is hidden 2 s after opening deep sleep, and only if it is showing at that
		// moment.
		if (powerBoosterLayout != null && powerBoosterLayout.getVisibility() == View.VISIBLE) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					powerBoosterLayout.setVisibility(View.GONE);
				}
			}, 2000L);
		}
	}

	@Override
	protected void openGameBooster() {
		StatisticsRecorder.record(8);
		startActivity(new Intent(this, GameBoosterActivity.class));
	}

	/**
	 * 注册接收器
	 */
	private void registerReceivers() {
		ignoreReceiver = new IgnoreReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalnerel.mobilecare.event.action_ignore_refresh_booster");
		filter.addAction("com.jalnerel.mobilecare.event.action_delete_ignore_refresh_booster");
		// From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED so only this app's
		// broadcasts reach it; older versions have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(ignoreReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(ignoreReceiver, filter);
		}
		EventBus.getInstance().register("com.jalnerel.mobilecare.event.kill_process", eventListener);
		IntentFilter filterPackage = new IntentFilter();
		filterPackage.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// ACTION_PACKAGE_REMOVED intents carry a "package:" URI, so the filter must name that
		// scheme to match them.
		filterPackage.addDataScheme("package");
		registerReceiver(packageRemovedReceiver, filterPackage);
	}

	private void bindViews() {
		maskLayer = (ImageView) findViewById(R.id.mask_layer_view);

		titleMenuButton.setImageResource(R.mipmap.menu);
		titleDeepSleepButton.setImageResource(R.mipmap.hibernation);
		titleGameBoosterButton.setImageResource(R.mipmap.game_speeder_navigation);

		titleMenuButton.setVisibility(View.VISIBLE);
		titleDeepSleepButton.setVisibility(View.VISIBLE);
		titleGameBoosterButton.setVisibility(View.VISIBLE);
		killButton = (RippleButton) findViewById(R.id.btn_left);
		killButton.setEnabled(false);
        killButton.setText(StringResolver.getString("task_killer_kill_btn_str"));
		killButton.setOnClickListener(this);
		selectAllButton = (ImageView) findViewById(R.id.btn_right);
		selectAllButton.setEnabled(false);
		selectAllButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.task_list_view);
		listView.setDivider(null);
		emptyText = (TextView) findViewById(R.id.view_text);
		emptyText.setVisibility(View.GONE);

		usedMemoryText = (TextView) findViewById(R.id.task_killer_used_memory);
		boosterMemoryText = (TextView) findViewById(R.id.task_killer_booster_memory);
		boosterMemoryDescText = (TextView) findViewById(R.id.task_killer_booster_memory_desc);
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// The id is the adapter position from getItemId, which equals the index into scanItems; a
		// header row reports a negative id and is skipped.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				synchronized (lock) {
					if (id >= 0) {
						final ScanItem item = scanItems.get((int) id);
						final View v = view;
						showItemMenu(v, item);
					}
				}
			}
		});

		// Cancels a refresh still running so two tasks never rebuild scanItems at once.
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
		refreshTask = new RefreshListTask();
		// Example: a kill 30 s ago gives false, so the old list is reused and the used percentage
		// is shown; 90 s ago gives true and a fresh scan.
		needRefresh = System.currentTimeMillis() - lastKillTime > 60 * 1000;
		// 计算总内存和可用内存大小
		long totalMemorySize = DisplayUtils.getTotalMemory();
		long availMemorySize = DisplayUtils.getAvailableMemory();
		if (needRefresh) {
			boosterMemoryDescText.setText(getLocalString("phone_booster_top_mb"));
		} else {
			// 百分数显示
			NumberFormat nf = NumberFormat.getPercentInstance(Locale.US);
			nf.setMinimumFractionDigits(1);
			// Example: total 4,000 MB and 1,500 MB available give f = 0.625, formatted "62.5%";
			// endIndex 4 exceeds 3 and becomes 2, giving "62". For "8.5%" endIndex is 3 and the
			// text stays "8.5".
			float f = (float) Math.abs(totalMemorySize - availMemorySize) / totalMemorySize;
			Logger.debug("totalMemorySize = " + totalMemorySize + " availMemorySize = " + availMemorySize);
			String usePercent = nf.format(f);
			int endIndex = usePercent.length() - 1;
			endIndex = endIndex > 3 ? 2 : endIndex;
			usedPercent = usePercent.substring(0, endIndex);
			Logger.info("mUsePercent", usedPercent + "");
			boosterMemoryText.setText("0");
			boosterMemoryDescText.setText(getLocalString("phone_booster_top_used"));
		}
		refreshTask.execute(new Void[] {null, null});
		taskSummaryLoader = new TaskSummaryLoader();
		String[] sizes = SizeFormatter.formatSize(
				Math.abs(totalMemorySize - availMemorySize), 0);
		if (sizes[0].length() == 1) {
			sizes = SizeFormatter.formatSize(Math.abs(totalMemorySize
					- availMemorySize), 2);
		}
		// 总内存大小
		String[] totalSizes = SizeFormatter.formatSize(totalMemorySize, 0);
		if (totalSizes[0].length() == 1) {
			totalSizes = SizeFormatter.formatSize(totalMemorySize, 2);
		}
		// Shows used memory over total memory as number plus unit for both sides.
		usedMemoryText.setText(sizes[0] + sizes[1] + "/" + totalSizes[0]
				+ totalSizes[1]);
	}

	/**
	 * 清理结束
	 */
	private void resetState() {
		// Returns the screen to its idle state after a kill, an empty list or the end of a counter
		// animation; killButton is left enabled even when nothing is ticked.
		killedCount = 0;
		killing = false;
		selectAllButton.setEnabled(true);
		selectAllButton.setClickable(true);
		killButton.setEnabled(true);
		maskLayer.setClickable(false);
		progressView.dismiss();
		updateSelection();
	}


	@Override
	public void onClick(View view) {
		if (view == killButton) {
			// Clears notification 1024 before cleaning starts.
			final NotificationManager notifyMgr = (NotificationManager) DisplayUtils.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notifyMgr != null) {
				notifyMgr.cancel(1024);
			}
			StatisticsRecorder.record(6);
			cleanRequested = true;
			if (cleanRequested) {
				// Records the ticked total in the boost store and sets the unit label before the
				// kill; the units are tested from largest to smallest.
				final long totalSize = taskFilter.getSelectedSize(scanItems);
				String[] sizes = SizeFormatter.formatSize(totalSize, 0);
				if (sizes[0].length() == 1) {
					sizes = SizeFormatter.formatSize(totalSize, 2);
				}
				if (sizes[1].contains("GB")) {
					boosterMemoryDescText.setText(getLocalString("phone_booster_top_gb"));
				} else if (sizes[1].contains("MB")) {
					boosterMemoryDescText.setText(getLocalString("phone_booster_top_mb"));
				} else if (sizes[1].contains("KB")) {
					boosterMemoryDescText.setText(getLocalString("phone_booster_top_kb"));
				}
				/** 记录优化节省的内存大小
				 *
				 */
				storage.addBoostedSize(totalSize);
			}
			if (taskHideDao == null) {
				taskHideDao = new TaskHideDao(getApplicationContext());
			}
			killSelected();
		} else if (view == selectAllButton) {
			// Setting needRefresh makes updateSelection rewrite the memory figure for the new
			// selection.
			needRefresh = true;
			toggleSelectAll();
		} else if (view == powerBoostButton) {
			StatisticsRecorder.record(7);
			startActivity(new Intent(this, TaskDeepSleepActivity.class));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					powerBoosterLayout.setVisibility(View.GONE);
				}
			}, 2000L);
		}
	}

	/**
	 * Walks the list from the end and skips protected items; the total of ticked sizes is shown
	 * only when needRefresh is set.
	 */
	public synchronized void updateSelection() {
		boolean selectable = false;
		boolean allNotSelected = true;
		long totalSize = 0;
		int count = scanItems.size();
		// 避免修改scanItems导致的不一致
		for (int i = count - 1; i >= 0; i--) {
			ScanItem item = scanItems.get(i);
			if (taskFilter.isProtected(item)) {
				continue;
			}
			boolean itemSelected = item.isChecked();
			// Stays true only while every unprotected item is checked; it is vacuously true when
			// no unprotected item exists.
			allNotSelected = allNotSelected && itemSelected;
			if (itemSelected) {
				totalSize += item.getMemorySize();
			}
			selectable = true;
		}
		boolean empty = count == 0;
		if (needRefresh) {
			updateMemoryText(totalSize);
		}
		selectAllButton.setEnabled(selectable);
		// Every item ticked in a non-empty list sets allSelected false, so the next toggle unticks
		// all; any unticked item sets it true, so the toggle ticks all.
		if (allNotSelected && !empty) {
			allSelected = false;
			selectAllButton.setImageResource(R.mipmap.checkbox_selected);
		} else {
			allSelected = true;
			selectAllButton.setImageResource(R.mipmap.checkbox);
		}

	}

	private void updateMemoryText(long ram) {
		String[] sizes = SizeFormatter.formatSize(ram, 0);
		if (sizes[0].length() == 1) {
			sizes = SizeFormatter.formatSize(ram, 2);
		}
		boosterMemoryText.setText(sizes[0]);
		if (sizes[1].contains("GB")) {
			boosterMemoryDescText.setText(getLocalString("phone_booster_top_gb"));
		} else if (sizes[1].contains("MB")) {
			boosterMemoryDescText.setText(getLocalString("phone_booster_top_mb"));
		} else if (sizes[1].contains("KB")) {
			boosterMemoryDescText.setText(getLocalString("phone_booster_top_kb"));
		} else if (sizes[1].contains("B")) {
			boosterMemoryDescText.setText(getLocalString("phone_booster_top_b"));
		}
	}

	/**
	 * 移除item
	 */
	protected void removeItemAnimated(final View view) {
		// The list stays disabled until code 1 arrives, blocking row clicks while rows slide out.
		listView.setEnabled(false);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		anim.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animatingCount++;
				animating = true;
				maskLayer.setClickable(true);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animatingCount--;
				view.clearAnimation();
				// INVISIBLE keeps the row's space until the adapter is notified, so other rows
				// don't jump mid-batch.
				view.setVisibility(View.INVISIBLE);
				if (animatingCount <= 0 && allowNextAnim) {
					handler.sendEmptyMessage(1);
					allowNextAnim = true;
				}
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * 全选/全部不选
	 */
	private void toggleSelectAll() {
		synchronized (lock) {
			if (!animating) {
				// Applies allSelected to every unprotected item and then flips it; updateSelection
				// then resets the flag and icon from the real states.
				int count = scanItems.size();
				for (int i = 0; i < count; i++) {
					ScanItem item = scanItems.get(i);
					if (taskFilter.isProtected(item)) {
						continue;
					}
					item.setChecked(allSelected);
				}
				allSelected = !allSelected;
				if (allSelected) {
					selectAllButton.setImageResource(R.mipmap.checkbox_selected);
				} else {
					selectAllButton.setImageResource(R.mipmap.checkbox);
				}
				updateSelection();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 清理选中项
	 */
	public void killSelected() {
		// A call during an animation is dropped before any state changes.
		if (animating) {
			return;
		}
		synchronized (lock) {
			if (this.adapter == null) {
				return;
			}
			this.killing = true;
			this.animatingCount = 0;
			this.killedCount = 0;
			killButton.setEnabled(false);
			selectAllButton.setEnabled(false);
			maskLayer.setClickable(true);
			pendingViews.clear();

			synchronized (lock) {

				ScanItem item;
				String pkgName = getPackageName();
				// 避免修改scanItems导致的不一致
				for (int i = scanItems.size() - 1; i >= 0; i--) {
					item = scanItems.get(i);
					if (taskFilter.isProtected(item)) {
						scanItems.remove(item);
						adapter.notifyDataSetChanged();
						continue;
					}
					if (item.isChecked()) {
						killedCount++;
						String itemPkgName = item.getPkgName();
						// The app's own process is not killed here; selfInList marks it instead.
						if (pkgName.equals(itemPkgName)) {
							selfInList = true;
						} else {
							ProcessUtils.killProcess(itemPkgName);
							TaskHideItem hideItem = new TaskHideItem();
							hideItem.pkgName = itemPkgName;
							// The hide entry expires 3 * 60 * 1000 = 180,000 ms after the kill.
							hideItem.expireTime = System.currentTimeMillis() + 3 * 60 * 1000;
							taskHideDao.insert(hideItem);
						}
						// Rows are tagged with their package name in getView; rows scrolled off
						// screen are not found and are not queued.
						View view = listView.findViewWithTag(itemPkgName);
						if (view != null) {
							pendingViews.add(view);
						}
					}
				}

				if (killedCount == 0) {
					//kill列表没有可清理的项时，给出提示
					taskFilter.showToast(getLocalString("task_killer_alert_desc_str"));
					//点击清理按钮如果没有可清理的内存，清除状态
					resetState();
					adapter.notifyDataSetChanged();
				} else {
					//有清理项做清理操作
					Runnable anim = new Runnable() {
						// Fields are captured when the Runnable is built, so count is the number
						// of visible rows at that moment.
						int index = 0;
						int firstPosition = listView.getFirstVisiblePosition();
						int lastPosition = listView.getLastVisiblePosition();
						int count = lastPosition - firstPosition + 1;

						@Override
						public void run() {
							int size = pendingViews.size();
							// Animates min(count, queued views) rows. Example: rows 3 to 9 visible
							// gives count 7; with 4 queued views, runs at 100 to 400 ms animate
							// one each, and the run at 500 ms removes checked items and posts
							// MSG_FINISH_CLEAN.
							if (index >= (count <= size ? count : size)) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// Backwards removal by index so each removal leaves the
										// remaining indexes valid.
										for (int i = scanItems.size() - 1; i >= 0; i--) {
											if (scanItems.get(i).isChecked()) {
												scanItems.remove(i);
											}
										}
										handler.sendEmptyMessage(MSG_FINISH_CLEAN);
									}
								});
								return;
							} else {
								final View view = pendingViews.get(index);
								handler.postDelayed(this, 100L);
								allowNextAnim = false;
								removeItemAnimated(view);
							}
							index++;
						}
					};

					// Starts the 60 s window in which a reopened screen reuses the list and shows
					// the percentage.
					TaskKillerActivity.lastKillTime = System.currentTimeMillis();
					handler.postDelayed(anim, 100L);
				}
			}
		}
	}

	/**
	 * item菜单弹窗
	 */
	public void showItemMenu(View v, final ScanItem itemInfo) {
		if (isFinishing()) {
			return;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final CustomLayoutDialog dialog = new CustomLayoutDialog(this,
				R.layout.ignore_details_layout, params);
		final ViewGroup menuView = (ViewGroup) dialog.getContentView();
		final View view = v;

		if (menuView == null) {
			return;
		}
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		View btn0 = menuView.findViewById(R.id.btn_0);
		View btn1 = menuView.findViewById(R.id.btn_1);
		View btn2 = menuView.findViewById(R.id.btn_2);
		// The uninstall button is made visible only for non-system apps.
		if (!itemInfo.isSystemApp()) {
			btn2.setVisibility(View.VISIBLE);
		}
		TextView ignoreTextView = (TextView) menuView.findViewById(R.id.ignore_text_view);
		TextView detailsTextView = (TextView) menuView.findViewById(R.id.details_text_view);
		TextView uninstallTextView = (TextView) menuView.findViewById(R.id.uninstall_text_view);
		// 杀死
		ignoreTextView.setText(getLocalString("tk_menu_item_kill_str"));
		// 忽略
		detailsTextView.setText(getLocalString("ignore"));
		uninstallTextView.setText(getLocalString("booster_uninstall"));
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_0) {
					// Kill: closes the dialog, then, unless an animation runs, kills the process,
					// stores a 180,000 ms hide entry, drops the item and slides its row out.
					synchronized (lock) {
						if (dialog.isShowing()) {
							dialog.dismiss();
							WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
						if (!animating) {
							ProcessUtils.killProcess(itemInfo.getPkgName());
							if (taskHideDao == null) {
								taskHideDao = new TaskHideDao(getApplicationContext());
							}
							TaskHideItem hideItem = new TaskHideItem();
							hideItem.pkgName = itemInfo.getPkgName();
							hideItem.expireTime = System.currentTimeMillis() + 3 * 60 * 1000;
							taskHideDao.insert(hideItem);
							scanItems.remove(itemInfo);
							removeItemAnimated(view);
							needRefresh = true;
							WeeklyReportManager.getInstance(getApplicationContext()).update();
						}
					}
				} else if (v.getId() == R.id.btn_1) {    //忽略清理
					if (dialog.isShowing()) {
						dialog.dismiss();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
					// Ignore: stores the package under enum type "task_enum", unticks the item and
					// removes its row; no process is killed.
					IgnoreListDao ignoreDao = new IgnoreListDao(AppContextUtils.getContext());
					BaseScanItem info = new BaseScanItem();
					info.setPackageName(itemInfo.getPkgName());
					info.setItemName(itemInfo.getAppName());
					info.setEnumType("task_enum");
					ignoreDao.add(info);
					itemInfo.setChecked(false);
					scanItems.remove(itemInfo);
					removeItemAnimated(view);
				} else if (v.getId() == R.id.btn_2) {
					if (dialog.isShowing()) {
						dialog.dismiss();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
					PackageUtils.uninstall(itemInfo.getPkgName());
				}
			}
		};
		btn0.setOnClickListener(onClickListener);
		btn1.setOnClickListener(onClickListener);
		btn2.setOnClickListener(onClickListener);
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 开始汇总
	 */
	public void runSummaryTask() {
		// Cancels a running summary before starting a new one so only the latest posts
		// MSG_SUMMARY.
		if (summaryTask != null) {
			summaryTask.cancel();
			summaryTask = null;
		}
		summaryTask = new SummaryTask();
		summaryTask.execute(new Void[] {null, null});
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers and the event listener that registerReceivers added, and
		// resets the counters kept between summaries.
		unregisterReceiver(packageRemovedReceiver);
		unregisterReceiver(ignoreReceiver);
		if (summaryTask != null) {
			summaryTask.cancel();
			summaryTask = null;
		}
		if (taskSummaryLoader != null) {
			taskSummaryLoader.release();
			taskSummaryLoader = null;
		}
		displayedCount = 0;
		totalSize = 0;
		removeHeaderView();
		EventBus.getInstance().unregister("com.jalnerel.mobilecare.event.kill_process", eventListener);
		super.onDestroy();
	}

	private void removeHeaderView() {
		if (listView != null && headItemView != null) {
			// Exceptions from header removal are caught and printed so onDestroy still reaches
			// super.onDestroy.
			try {
				listView.removeHeaderView(headItemView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs only from MSG_SHOW_LIST with a non-empty list; its null result is ignored and the
	 * banner state travels through fields.
	 */
	class LoadAppsTask extends BaseAsyncTask<Void, Integer, ArrayList<ScanItem>> {
		@Override
		protected ArrayList<ScanItem> doInBackground(Void... params) {
			// 加载Power Booster数据
			appInfoList = taskFilter.loadPowerBoostApps(needRefresh);
			hasPowerBoostItems = appInfoList != null && appInfoList.size() != 0;
			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<ScanItem> list) {
			handler.sendEmptyMessage(MSG_SHOW_POWER_BANNER);
		}
	}

	class SummaryTask extends
			BaseAsyncTask<Void, Integer, Vector<ScanItem>> {
		@Override
		protected Vector<ScanItem> doInBackground(Void... params) {
			// Adds ticked sizes to the totalSize field, which is zeroed only in onDestroy, so
			// repeated runs in one instance add onto earlier sums.
			ScanItem item;
			for (int i = 0; i < scanItems.size(); i++) {
				item = scanItems.get(i);
				if (item.isChecked()) {
					totalSize += item.getMemorySize();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Vector<ScanItem> result) {
			taskFilter.filterWhiteList(scanItems);
			adapter.notifyDataSetChanged();
			progressView.dismiss();
			// totalSize is autoboxed to Long, matching the cast in MSG_SUMMARY.
			handler.obtainMessage(MSG_SUMMARY, totalSize).sendToTarget();
		}
	}

	/**
	 * Set in onCreate and used by IgnoreReceiver to measure a process's memory.
	 */
	public ActivityManager activityManager;
	long totalSize = 0;

	/**
	 * 开始刷新
	 */
	class RefreshListTask extends
			BaseAsyncTask<Void, Integer, ArrayList<ScanItem>> {
		@Override
		protected ArrayList<ScanItem> doInBackground(Void... params) {
			// A rescan replaces the static list with a new one; otherwise protected items are
			// removed, iterating backwards, from the reused list.
			if (needRefresh) {
				scanItems.clear();
				scanItems = scanHelper.scanTasks(true, false, true);
				taskFilter.filterWhiteList(scanItems);
			} else {
				ArrayList<ScanItem> items = scanItems;
				if (items != null && items.size() > 0) {
					for (int i = items.size() - 1; i >= 0; i--) {
						ScanItem item = items.get(i);
						if (taskFilter.isProtected(item)) {
							items.remove(i);
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<ScanItem> list) {
			if (scanItems != null && scanItems.size() > 0) {
				// MSG_SHOW_LIST adds headItemView, so it relies on that message being handled
				// after the header inflated below exists.
				handler.sendEmptyMessage(MSG_SHOW_LIST);
				// The header, and with it the power-booster banner, exists only on API level 15
				// and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					headItemView = (ViewGroup) inflater.inflate(R.layout.booster_head_item, null);
					powerBoosterLayout = (RelativeLayout) headItemView.findViewById(R.id.rl_power_booster);
					powerCountText = (TextView) powerBoosterLayout.findViewById(R.id.tv_count);
					powerBoostButton = (Button) powerBoosterLayout.findViewById(R.id.btn_power_boost);
					powerBoostButton.setText(resolveString("task_kill_power_booster"));
					powerBoostButton.setOnClickListener(TaskKillerActivity.this);
					TextView restartText = (TextView) headItemView.findViewById(R.id.restart_text);
					restartText.setText(resolveString("task_kill_power_booster_alert_white"));
				}
				runSummaryTask();
				emptyText.setVisibility(View.GONE);
			} else {
				emptyText.setText(resolveString("no_task_tip"));
				emptyText.setVisibility(View.VISIBLE);
				selectAllButton.setImageResource(R.mipmap.checkbox);
				resetState();
				// An empty list still posts MSG_SUMMARY so the counter animates and resetState
				// runs when it ends.
				handler.obtainMessage(MSG_SUMMARY, totalSize).sendToTarget();
			}
		}
	}

	/**
	 * Holds a reference to the list passed to setItems, normally scanItems, so changes to
	 * scanItems show up on the next notify.
	 */
	class TaskAdapter extends BaseAdapter {
		private ArrayList<ScanItem> items;

		public TaskAdapter() {
			items = new ArrayList<>();
		}

		public void setItems(ArrayList<ScanItem> items) {
			this.items = items;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows, but a new ViewHolder is filled on every call; it is never
			// stored on the row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.task_killer_main_list_item, null);
			}
			convertView.setVisibility(View.VISIBLE);
			final ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ad_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.task_item_name);
			holder.sizeText = (TextView) convertView.findViewById(R.id.task_item_memsize);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.task_item_check_box);
			// An empty or out-of-range request returns the row unfilled.
			if (items == null || items.size() == 0 || position > items.size()) {
				return convertView;
			}
			ScanItem item = items.get(position);
			if (item.getIcon() != null) {
				holder.icon.setImageBitmap(item.getIcon());
				holder.nameText.setText(item.getAppName());
			}

			String[] sizes = SizeFormatter.formatSize(item.getMemorySize(), 0);
			int length = sizes[0].length();
			// Size precision depends on digit count: one digit is formatted with 2, two digits
			// with 1, longer with 0.
			if (length == 1) {
				sizes = SizeFormatter.formatSize(item.getMemorySize(), 2);
			} else if (length == 2) {
				sizes = SizeFormatter.formatSize(item.getMemorySize(), 1);
			}
			holder.sizeText.setText(sizes[0] + sizes[1]);
			if (item.isChecked()) { // 选中
				holder.checkBox.setImageResource(R.mipmap.checkbox_selected);
			} else {
				holder.checkBox.setImageResource(R.mipmap.checkbox);
			}
			// Protected items get no checkbox, matching the other loops that skip them when
			// selecting or summing.
			if (taskFilter.isProtected(item)) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setTag(item);
				holder.checkBox
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								synchronized (lock) {
									if (!animating && !killing) {
										// Toggles only when no animation or kill is under way;
										// needRefresh makes updateSelection refresh the
										// ticked-size figure.
										needRefresh = true;
										final ScanItem info = (ScanItem) v
												.getTag();
										info.setChecked(!info.isChecked());
										if (info.isChecked()) {
											holder.checkBox
													.setImageResource(R.mipmap.checkbox_selected);
										} else {
											holder.checkBox
													.setImageResource(R.mipmap.checkbox);
										}
										updateSelection();
									}
								}
							}
						});
			}
			// The package-name tag lets killSelected and PackageRemovedReceiver find this row with
			// findViewWithTag.
			convertView.setTag(item.getPkgName());
			return convertView;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which the item click listener uses as the index into
			// scanItems.
			return position;
		}
	}

	class ViewHolder {
		public ImageView icon;
		public TextView nameText;
		public TextView sizeText;
		public ImageView checkBox;
	}

	/**
	 * 应用卸载监听
	 */
	class PackageRemovedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("onReceive:" + intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				synchronized (lock) {
					// Strips the 8-character "package:" prefix, e.g. "package:com.example.app"
					// gives "com.example.app".
					String pkg = intent.getDataString().substring(8);

					ScanItem info = null;
					ScanItem fetch;
					int count = scanItems.size();
					for (int i = 0; i < count; i++) {
						fetch = scanItems.get(i);
						if (pkg.equals(fetch.getPkgName())) {
							info = fetch;
							break;
						}
					}
					if (info == null) {
						return;
					}
					// During an animation the uninstalled app is left in the list.
					if (!animating) {
						ProcessUtils.killProcess(info.getPkgName());
						scanItems.remove(info);
						View view = listView.findViewWithTag(info.getPkgName());
						if (view != null) {
							removeItemAnimated(view);
						}
					}
				}
			}
		}
	}

	private void animateCount(int fromValue, String toValue, boolean resetOnEnd) {
		// Animates integers over 2 s; the target text is parsed as a float and truncated, so "8.5"
		// ends at 8.
		ValueAnimator animator = ValueAnimator.ofInt(fromValue, (int) Float.parseFloat(toValue));
		animator.setDuration(2000L);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				String needBoosterMemory = animation.getAnimatedValue().toString();
				boosterMemoryText.setText(needBoosterMemory);
				// On the final frame the end value is saved in displayedCount as the start for the
				// next animation.
				if (animation.getAnimatedFraction() >= 1.0f) {
					displayedCount = Integer.parseInt(animation.getAnimatedValue().toString());
				}
			}
		});
		if (resetOnEnd) {
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// resetState runs once the counter finishes, so the buttons become usable only
					// then.
					resetState();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
		}
		animator.start();
	}

	EventListener eventListener = new EventListener() {
		@Override
		public void onEvent(Intent intent) {
			if ("com.jalnerel.mobilecare.event.kill_process".equals(intent.getAction())) {
				handler.sendEmptyMessage(MSG_CLEAR_LIST);
			}
		}
	};

	/**
	 * 忽略刷新进程广播接收器
	 */
	class IgnoreReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long ram = 0L;
			String action = intent.getAction();
			if (action.equals("com.jalnerel.mobilecare.event.action_ignore_refresh_booster")) {
				ArrayList<String> ignoreList = intent.getStringArrayListExtra("ignore");
				// applyIgnoreList returns the new figure to show; the adapter is re-pointed at
				// scanItems in case the list reference changed.
				long sum = taskFilter.applyIgnoreList(scanItems, ignoreList);
				updateMemoryText(sum);

				if (adapter != null && scanItems != null) {
					adapter.setItems(scanItems);
				}
			} else if (action.equals("com.jalnerel.mobilecare.event.action_delete_ignore_refresh_booster")) {
				intent.getStringExtra("deleteIgnore");
				int position = intent.getIntExtra("deletePosition", -1);
				// Returns early for a missing (-1) or out-of-range position, and for an empty
				// list.
				if (position < 0 || scanItems == null || scanItems.size() <= 0 || position >= scanItems.size()) {
					return;
				}
				ScanItem scanItem = scanItems.remove(position);
				if (scanItem != null) {
					// getTotalPss reports kilobytes, so the sum is multiplied by 1024 for bytes;
					// e.g. 20,480 KB becomes 20,971,520 bytes.
					Debug.MemoryInfo[] infoArr = activityManager.getProcessMemoryInfo(new int[] {scanItem.getPid()});
					long memoryUsed = 0;
					for (Debug.MemoryInfo memoryInfo : infoArr) {
						memoryUsed += memoryInfo.getTotalPss();
					}
					scanItem.setMemorySize(memoryUsed * 1024L);
					// The re-measured item goes to the top when ticked and to the end otherwise.
					if (scanItem.isChecked()) {
						scanItems.add(0, scanItem);
					} else {
						scanItems.add(scanItem);
					}
				}

				// Sums every ticked item, with no protected check, and shows that total.
				for (ScanItem item : scanItems) {
					if (item.isChecked()) {
						ram += item.getMemorySize();
					}
				}
				updateMemoryText(ram);
				adapter.setItems(scanItems);
			}
			adapter.notifyDataSetChanged();
		}

	}
}
