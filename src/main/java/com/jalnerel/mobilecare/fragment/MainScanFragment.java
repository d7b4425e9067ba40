/*
 * Shows the progress and per-category results of a one-key scan and repair run held by the shared
 * OneKeyScanTask. onCreateView either starts a new main scan or, when the task's pattern is not
 * SCAN_NORMAL, marks the view for restoring, which onStart then replays from the task's stored
 * results. Scan events arrive through the SystemMessage callback and are dispatched in onScan,
 * which adds one row per category, moves the progress bar and refreshes counts. A refresh runs on
 * a worker thread that totals a category's results into the three hashtables and posts them to the
 * handler, which redraws rows and, on its end message, writes the size summary.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.NewMainActivity;
import com.jalnerel.mobilecare.activity.OneScanResultDetailActivity;
import com.jalnerel.mobilecare.activity.OneScanResultListActivity;
import com.jalnerel.mobilecare.customview.FreeRockFadePageIndicator;
import com.jalnerel.mobilecare.customview.FreeRockRotateSurfaceView;
import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.helper.GoogleAnalyticsHelper;
import com.jalnerel.mobilecare.helper.OneKeyScanTask;
import com.jalnerel.mobilecare.helper.OptimizationEngine;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.NotifyMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FormatUtils;
import com.jalnerel.mobilecare.util.StrUtil;
import com.jalnerel.mobilecare.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MainScanFragment extends BaseFragment {

	// 界面控件
	private FreeRockFadePageIndicator mFadePage;
	/**
	 * Rows are appended here by categoryScanStart, one per category key.
	 */
	private ViewGroup mCategoryLayout;
	/**
	 * The scan button is disabled while an updateCategory thread runs and is re-enabled by its end
	 * message.
	 */
	private View mScanBtn, mCancelBtn;
	private TextView mScanTextView, mProgressDescTextView;
	private ProgressBar mProgressBar;
	private View mProgressLayout;
	private FreeRockRotateSurfaceView mBorderView;

	private LayoutInflater inflater;
	private View contentView;

	/**
	 * UPDATE_CATEGORY carries an UpdateCategoryInfo in obj; UPDATE_CATEGORY_END carries nothing
	 * and triggers the summary.
	 */
	private static final int HANDLER_WHAT_UPDATE_CATEGORY = 1;
	private static final int HANDLER_WHAT_UPDATE_CATEGORY_END = 2;
	/**
	 * Maps a category key to its string resource id; every category given to categoryScanStart
	 * needs an entry, since the lookup is unboxed into an int.
	 */
	private final HashMap<String, Integer> categoryNames = new HashMap<String, Integer>();

	/**
	 * Per-category totals keyed by category; getUpdateCategoryInfo writes them only outside the
	 * repair states, so during a repair they keep the values from the scan.
	 */
	private Hashtable<String, Long> repairSizeTable;
	private Hashtable<String, Long> scanTotalSizeTable;
	private Hashtable<String, Long> scanTotalCountTable;

	/**
	 * Only Junkfiles has a child, big_file_enum; a child gets its own row and its items are left
	 * out of the parent's counts.
	 */
	private HashMap<String, ArrayList<String>> relationScanCategorys;// 一级分类，二级分类
	/**
	 * Inverse of relationScanCategorys, used to fetch a child's items from its parent's result
	 * list.
	 */
	private HashMap<String, String> subScanCategorys;// 二级分类，一级分类

	private final int topMargin = DeviceUtil.dip2px(1);
	private OneKeyScanTask mOneKeyScanTask = OneKeyScanTask.getInstance();
	private ScanConfig mScanConfig = new ScanConfig();
	/**
	 * Row holders keyed by category; cleared in onCreateView so a recreated view builds fresh
	 * rows.
	 */
	private Hashtable<String, ScanItemHolder> mItemViewHolders = new Hashtable<String, ScanItemHolder>();

	/**
	 * True when the view attaches to a run already under way or finished; onStart replays the
	 * stored results once and clears it.
	 */
	private boolean isRestore = false;
	/**
	 * Set by a row click before leaving for a detail screen, so onStart refreshes that row on
	 * return.
	 */
	private String needUpdateCategory = null;
	/**
	 * Set in onDestroyView so the handler drops messages still queued from worker threads.
	 */
	private boolean stop = false;
	private boolean isScanJunkFile = false, isScanBigFile = false;
	/**
	 * Totals from the last non-repair refresh of ResidualFiles and big_file_enum; the click
	 * listener opens their detail screens only while these are positive.
	 */
	private long mResidualfileNum = 0;
	private long mBigFileNum = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The current repair size starts at zero for each new view and is set again only by
		// repairEnd.
		mScanConfig.setCurrentRepairSize(0);
		this.inflater = inflater;
		mItemViewHolders.clear();

		// initData builds the category maps before any scan event can reach categoryScanStart, and
		// initReceiver comes last because its callbacks touch the views set up in initView.
		initData();
		contentView = inflater.inflate(R.layout.fragment_scan_result_layout,
				null);
		initView(contentView);
		initReceiver();

		// SCAN_NORMAL means no run is attached, so a new main scan starts; any other pattern means
		// the task already holds a run, so only the border spins and onStart rebuilds the rows.
		if (OneKeyScanTask.getInstance().getScanPattern() == OneKeyScanTask.SCAN_NORMAL) {// 重新扫描
			startScan(OneKeyScanTask.MAIN_SCAN);
			isRestore = false;
		} else {// 扫描界面恢复

			startBorder();
			isRestore = true;
		}
		return contentView;
	}

	/**
	 * updateActivity(false, false) hides the border view and disables the host's menus until the
	 * run ends.
	 */
	private void initData() {
		isScanJunkFile = mScanConfig.isScanJunkFile();
		isScanBigFile = mScanConfig.isScanBigFile();
		updateActivity(false, false);
		stop = false;
		repairSizeTable = new Hashtable<String, Long>();
		scanTotalCountTable = new Hashtable<String, Long>();
		scanTotalSizeTable = new Hashtable<String, Long>();

		// 定义一级分类，二级分类
		relationScanCategorys = new HashMap<String, ArrayList<String>>();
		ArrayList<String> categorys = new ArrayList<String>();
		categorys.add("big_file_enum");
		relationScanCategorys.put("Junkfiles",
				categorys);

		// 二级分类，一级分类
		subScanCategorys = new HashMap<String, String>();
		subScanCategorys.put("big_file_enum",
				"Junkfiles");

		// categoryNames is a final field reused across view recreations, so it is cleared before
		// refilling.
		categoryNames.clear();
		categoryNames.put("Task", R.string.scan_type_memory_str);
		categoryNames.put("Cache", R.string.scan_type_cache_str);
		categoryNames.put("Junkfiles", R.string.scan_type_junkfiles_str);
		categoryNames.put("big_file_enum", R.string.junkfile_type_app_big_file_desc_str);
		categoryNames.put("ResidualFiles", R.string.junkfile_type_app_residual_file_str);
		categoryNames.put("PrivacyRecord", R.string.scan_type_privacy_record);
	}

	@Override
	public void onStart() {
		// Rows are restored before super.onStart so the pending refreshes are already started when
		// the fragment starts.
		restoreAfterScan();
		super.onStart();
	}

	/**
	 * 恢复界面时刷新已扫描的各分类
	 */
	private synchronized void restoreAfterScan() {
		if (needUpdateCategory != null) {
			updateCategory(needUpdateCategory);
			needUpdateCategory = null;
		}

		if(isRestore){
			Map<String, List<ScanItem>> alreadyScanCategorys = mOneKeyScanTask.getScanResult();
			if (alreadyScanCategorys != null && alreadyScanCategorys.size() > 0) {
				if (alreadyScanCategorys.containsKey("Task")) {
					updateCategory("Task");
				}
				
				if (alreadyScanCategorys.containsKey("Cache")) {
					updateCategory("Cache");
				}
				
				if (alreadyScanCategorys.containsKey("Junkfiles")) {
					updateCategory("Junkfiles");
				}
				
				if (alreadyScanCategorys.containsKey("big_file_enum")) {
					updateCategory("big_file_enum");
				}
				
				if (alreadyScanCategorys.containsKey("ResidualFiles")) {
					updateCategory("ResidualFiles");
				}
				
				if (alreadyScanCategorys.containsKey("PrivacyRecord")) {
					updateCategory("PrivacyRecord");
				}
			}
			
			// A scan that finished while no view was attached gets the same progress and border
			// reset as the finish event.
			if ( mOneKeyScanTask.getState() == OptimizationEngine.STATE_SCAN_FINISH) {
				scanFinish();
			}
			isRestore = false;
		}
	}

	/**
	 * A null engine means the task did not start a new run; the user sees a tip and the fragment
	 * backs out. Otherwise the border starts before engine.scan so it is already turning when
	 * events arrive.
	 */
	private void startScan(int scanPattern) {
		OptimizationEngine mOptimizationEngine = null;
		mOptimizationEngine = mOneKeyScanTask.startScan(scanPattern);
		if (mOptimizationEngine == null) {
			showTip(StrUtil.getResourceStr(R.string.already_scan_tip));
			onBack();
		} else {
			startBorder();
			mOptimizationEngine.scan(mOneKeyScanTask.getScanPattern());
		}
	}

	private void scanFinish() {
		// A total of zero makes updateProcess hide the progress bar.
		updateProcess(0, 0);
		stopBorder();
	}

	private void startBorder() {
		mBorderView.setVisibility(View.VISIBLE);
		mBorderView.startAnimation();
	}

	private void stopBorder() {
		mBorderView.stopAnimation();
		mBorderView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Most controls are looked up in the activity's layout, not this fragment's view, so they are
	 * shared with the host and must be reset in onDestroyView; only the category container belongs
	 * to the fragment.
	 */
	private void initView(View view) {
		mFadePage = getActivity().findViewById(
				R.id.indicator_scroll);
		mFadePage.setVisibility(View.VISIBLE);

		// The cancel button stays hidden and disabled until a finished scan finds problems.
		mCancelBtn = setOnClickListener(R.id.topbar_btn_cancel);
		mCancelBtn.setEnabled(false);
		mCancelBtn.setVisibility(View.GONE);

		mCategoryLayout = (ViewGroup) view
				.findViewById(R.id.layout_result_category);
		mCategoryLayout.setVisibility(View.VISIBLE);

		mScanBtn = setOnClickListener(R.id.image_scan);

		mProgressLayout = getActivity().findViewById(R.id.progress_layout);
		mProgressDescTextView = (TextView) mProgressLayout
				.findViewById(R.id.textview_progress);
		mProgressDescTextView.setGravity(Gravity.LEFT);
		mProgressDescTextView.setTextColor(getResources().getColor(
				R.color.bright));
		mProgressBar = (ProgressBar) mProgressLayout
				.findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);

		mBorderView = getActivity().findViewById(
				R.id.image_scan_border);
		FreeRockRotateSurfaceView.LayerInfo layerInfo = new FreeRockRotateSurfaceView.LayerInfo();
		layerInfo.setLayer(getActivity().getResources().getDrawable(
				R.drawable.scan_border));
		// The border layer turns 2.5 degrees per step at a frequency of 20.
		layerInfo.setUnitRotateDegrees(2.5f);
		mBorderView.setLayer(layerInfo);
		mBorderView.setFrequency(20);

		mScanTextView = getActivity().findViewById(R.id.textview_scan);
	}

	@Override
	public void onDestroyView() {
		// stop is raised before unregistering so handler messages already queued are dropped
		// rather than drawn into a torn-down view.
		stop = true;
		unRegister();
		stopBorder();
		// The shared activity views go back to their idle state: cancel hidden, page indicator
		// shown, progress text cleared.
		mCancelBtn.setEnabled(false);
		mCancelBtn.setVisibility(View.GONE);
		mFadePage.setVisibility(View.VISIBLE);
		contentView.clearAnimation();
		contentView.setVisibility(View.INVISIBLE);
		mProgressDescTextView.setText("");
		super.onDestroyView();
	}

	/**
	 * Sums every category's repair size; for example Cache at 1000 and Junkfiles at 500 give 1500.
	 * The child big_file_enum has its own entry and its items are not in the parent's, so nothing
	 * is counted twice.
	 */
	private long getRepairSize() {
		long returnSize = 0;
		for (long mSize : repairSizeTable.values()) {
			returnSize += mSize;
		}
		return returnSize;
	}

	private long getTotalSize() {
		long returnSize = 0;
		for (long mSize : scanTotalSizeTable.values()) {
			returnSize += mSize;
		}
		return returnSize;
	}

	/**
	 * Flags a back navigation, enables the menus and hides the content before delegating to the
	 * activity's back press. Returns false when detached or when the back press throws, so the
	 * caller can fall back.
	 */
	private boolean onBack() {
		if (getActivity() != null) {
			updateActivity(true, true);
			try {
				contentView.clearAnimation();
				contentView.setVisibility(View.INVISIBLE);

				getActivity().onBackPressed();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Always hides the border view; the flags and menu state are set only when the host is a
	 * NewMainActivity.
	 */
	private void updateActivity(boolean isBack, boolean isShowMenu) {
		getActivity().findViewById(R.id.image_scan_border).setVisibility(
				View.GONE);
		if (getActivity() instanceof NewMainActivity) {
			NewMainActivity mNewMainActivity = (NewMainActivity) getActivity();
			mNewMainActivity.isBack = isBack;
			mNewMainActivity.setEnable(isShowMenu, isShowMenu);
		}
	}

	/**
	 * Must be paired with unRegister in onDestroyView, which removes both the package receiver and
	 * the scan event callback.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		getActivity().registerReceiver(mPackageReceiver, filter);
		SystemMessage.getInstance().register(SystemMessage.SCAN_EVENT,
				messageCallBack);
	}

	private void unRegister() {
		getActivity().unregisterReceiver(mPackageReceiver);
		SystemMessage.getInstance().unRegister(SystemMessage.SCAN_EVENT,
				messageCallBack);
	}

	BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				if (mOneKeyScanTask.getScanPattern() != OneKeyScanTask.PC_SCAN) {
					return;
				}
			}
		}
	};

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Returning false drops the message once the view is destroyed or the activity is
			// finishing.
			if (stop || getActivity() == null || getActivity().isFinishing())
				return false;
			switch (msg.what) {
			case HANDLER_WHAT_UPDATE_CATEGORY:
				if (msg.obj instanceof UpdateCategoryInfo) {
					UpdateCategoryInfo info = (UpdateCategoryInfo) msg.obj;
					updateCategoryItemView(info);
				}
				break;
			case HANDLER_WHAT_UPDATE_CATEGORY_END:
				mScanBtn.setEnabled(true);
				// The summary is drawn only when the task is in the scan-finish state; in other
				// states the end message just re-enables the scan button.
				if (mOneKeyScanTask.getState() == OptimizationEngine.STATE_SCAN_FINISH) {// 扫描完成
					// With no items in any category the button reads OK and cancel stays hidden;
					// otherwise it reads repair and cancel is shown in place of the page
					// indicator.
					if (isNoProblem()) {// 没有问题
						mScanTextView.setText(R.string.ok);
						updateActivity(true, false);
						mCancelBtn.setVisibility(View.GONE);
						mCancelBtn.setEnabled(false);
						mFadePage.setVisibility(View.VISIBLE);
					} else {
						updateActivity(true, false);
						mScanTextView.setText(R.string.repair);
						mCancelBtn.setVisibility(View.VISIBLE);
						mCancelBtn.setEnabled(true);
						mFadePage.setVisibility(View.GONE);
					}

					long repairSize = getRepairSize();
					String formatRepairFileSize = FormatUtils.formatFileSize(
							repairSize, 0);
					long totalSize = getTotalSize();
					String formatTotalFileSize = FormatUtils.formatFileSize(
							totalSize, 0);
					mProgressDescTextView.setGravity(Gravity.CENTER);
					// The summary is filled with the total size first and the repair size second.
					mProgressDescTextView.setText(StrUtil.formatStr(
							R.string.scan_result_msg, formatTotalFileSize,
							formatRepairFileSize));
				}
				break;
			}

			return true;
		}
	});

	/**
	 * Only SCAN_EVENT intents are read, the NotifyMessage comes from the param1 extra, and only
	 * MAIN_SCAN or PC_SCAN events reach onScan.
	 */
	ISystemMessageCallback messageCallBack = new ISystemMessageCallback() {

		@Override
		public void onRecv(Intent intent) {
			String action = intent.getAction();
			if (SystemMessage.SCAN_EVENT.equals(action)) {
				NotifyMessage handlerMsg = (NotifyMessage) intent
						.getSerializableExtra("param1");
				if (handlerMsg.scanPattern == OneKeyScanTask.MAIN_SCAN
						|| handlerMsg.scanPattern == OneKeyScanTask.PC_SCAN) {
					onScan(handlerMsg);
				}
			}
		}
	};

	/**
	 * Dispatches on the message code. Code 11 sets the maximum to 1 with current 0; since the
	 * bar's progress is not below 0, the bar's progress and visibility stay as they are.
	 */
	private void onScan(NotifyMessage msg) {
		switch (msg.what) {
		case 11:
			mScanTextView.setText(R.string.stop);
			mProgressDescTextView.setText(R.string.init_scan);
			updateProcess(0, 1);
			GoogleAnalyticsHelper.getInstance().sendEvent("main_scan");
			break;

		case 12:
			mScanTextView.setText(R.string.stop);
			scanRunning(msg);
			break;
		case 14:
			scanFinish();
			break;
		// After the border stops and the stop event is sent, the fragment backs out; if that fails
		// the activity finishes and NewMainActivity is relaunched from the application context,
		// which needs FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
		case 13:
		case 28:
			stopBorder();
			SystemMessage.getInstance().send(SystemMessage.STOP_SCAN_EVENT);
			if (!onBack()) {
				getActivity().finish();
				Intent mNewMainIntent = new Intent(
						ApplicationUtil.getAppContext(), NewMainActivity.class);
				mNewMainIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mNewMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ApplicationUtil.getAppContext().startActivity(mNewMainIntent);
			}

			break;

		// Draws the row from an info whose counts are still zero, so it shows as disabled with the
		// state image; the same info object is reused for each child row of a main scan.
		case 22:
			UpdateCategoryInfo info = new UpdateCategoryInfo();
			info.category = msg.mCategory;
			updateCategoryItemView(info);
			if (msg.scanPattern == OneKeyScanTask.MAIN_SCAN) {
				List<String> relatedCategories = relationScanCategorys
						.get(info.category);
				if (relatedCategories != null) {
					for (String category : relatedCategories) {
						info.category = category;
						updateCategoryItemView(info);
					}
				}
			}
			break;
		case 23:
			updateProcess(0, 0);
			mScanTextView.setText(R.string.ok);
			updateActivity(true, false);
			stopBorder();
			// Runs after the progress bar, label and border are reset.
			repairEnd(msg.scanPattern);
			break;
		// Creates the row in its scanning state, plus the child rows for a main scan.
		case 24:
			categoryScanStart(msg.mCategory);
			if (msg.scanPattern == OneKeyScanTask.MAIN_SCAN) {
				List<String> categorys = relationScanCategorys
						.get(msg.mCategory);
				if (categorys != null) {
					for (String category : categorys) {
						categoryScanStart(category);
					}
				}
			}

			break;
		// Recomputes the category's counts off the main thread.
		case 26:
			updateCategory(msg.mCategory);
			break;
		// Puts the screen back into its running state: menus disabled, cancel hidden, progress
		// hidden and the border turning again.
		case 29:
			mScanTextView.setText(R.string.stop);
			updateProcess(0, 0);
			updateActivity(false, false);
			mCancelBtn.setVisibility(View.GONE);
			mCancelBtn.setEnabled(false);
			mFadePage.setVisibility(View.VISIBLE);
			startBorder();
			break;
		}
	}

	/**
	 * Acts only when the given pattern is 0. The repair size comes from tables frozen during
	 * repair, so it holds the scan-time values. For example, with a stored today entry of 300 and
	 * a repair of 200, today becomes 500, current 200, and the grand total grows by 200; a stored
	 * entry from another day is replaced by 200. repairCancel is called even when nothing was
	 * repaired.
	 */
	private void repairEnd(int scanParent) {

		if (scanParent == 0) {
			long repairSize = getRepairSize();
			if (repairSize > 0) {
				mScanConfig.setCurrentRepairSize(repairSize);
				mScanConfig.setTotalRepairSize(mScanConfig.getTotalRepairSize()
						+ repairSize);
				long[] tsize = mScanConfig.getTodayRepairSize();
				long ttime = DateUtil.getDayTime(System.currentTimeMillis());
				if (tsize != null && tsize[0] == ttime) {
					repairSize += tsize[1];
				}
				mScanConfig.setTodayRepairSize(ttime, repairSize);
			}
			mOneKeyScanTask.repairCancel(mOneKeyScanTask.getScanPattern());
		}
	}

	private void scanRunning(NotifyMessage handlerMsg) {
		// Running events are ignored while the task's pattern is SCAN_NORMAL.
		if (mOneKeyScanTask.getScanPattern() != OneKeyScanTask.SCAN_NORMAL) {
			String text = handlerMsg.mBody;
			if (text != null) {
				mProgressDescTextView.setText(StrUtil.formatStr(
						R.string.scanning, " " + text));
			}

			// A total of zero becomes 1 so that updateProcess keeps the bar visible instead of
			// hiding it.
			handlerMsg.total = (handlerMsg.total == 0) ? 1 : handlerMsg.total;
			updateProcess(handlerMsg.current, handlerMsg.total);
		}
	}

	/**
	 * The bar only moves forward: with progress at 5, current 3 changes nothing, while current 7
	 * of total 10 sets max 10 and progress 7. A total of zero or less hides the bar.
	 */
	private void updateProcess(int current, int total) {
		if (total <= 0) {
			mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			mProgressBar.setMax(total);
			int progress = mProgressBar.getProgress();
			if (current > progress) {
				if (mProgressBar.getVisibility() != View.VISIBLE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				int next = current > total ? current + 1 : current;
				mProgressBar.setProgress(current);
			}
		}
	}

	/**
	 * Inflates a row, appends it to the container and registers its holder under the category,
	 * replacing any holder already stored for that key. The row starts disabled with its spinner
	 * showing.
	 */
	private ScanItemHolder categoryScanStart(String category) {
		View convertView = inflater.inflate(
				R.layout.main_scan_result_category, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		mCategoryLayout.addView(convertView, params);

		ScanItemHolder mScanItemHolder = new ScanItemHolder();
		mScanItemHolder.rootView = convertView
				.findViewById(R.id.layout_root);
		mScanItemHolder.convertView = convertView;
		mScanItemHolder.mProgressBar = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		mScanItemHolder.itemName = (TextView) convertView
				.findViewById(R.id.scan_item_name);
		mScanItemHolder.itemSize = (TextView) convertView
				.findViewById(R.id.scan_item_size_text);
		mScanItemHolder.itemStateImg = (ImageView) convertView
				.findViewById(R.id.scan_item_size_img);
		mScanItemHolder.arrowView = convertView
				.findViewById(R.id.arrow_right_img);
		mScanItemHolder.category = category;
		mScanItemHolder.categoryName = categoryNames.get(category);
		mScanItemHolder.itemName.setText(mScanItemHolder.categoryName);
		mItemViewHolders.put(category, mScanItemHolder);

		ScanItemHolder itemHolder = mItemViewHolders.get(category);
		ViewUtils.setTextViewAlpha(itemHolder.itemName, 255);

		itemHolder.arrowView.setVisibility(View.INVISIBLE);
		itemHolder.mProgressBar.setVisibility(View.VISIBLE);
		itemHolder.itemSize.setVisibility(View.INVISIBLE);
		itemHolder.itemStateImg.setVisibility(View.INVISIBLE);
		itemHolder.convertView.setVisibility(View.VISIBLE);
		itemHolder.convertView.setEnabled(false);

		// Rows for file types switched off in the scan config stay registered but are GONE, so
		// later updates find them instead of inflating new ones.
		if ("Junkfiles".equals(category) && !isScanJunkFile) {
			itemHolder.convertView.setVisibility(View.GONE);
		}

		if ("big_file_enum".equals(category) && !isScanBigFile) {
			itemHolder.convertView.setVisibility(View.GONE);
		}

		// ResidualFiles and big_file_enum rows get the manual-cleanup background from the start.
		if ("ResidualFiles".equals(itemHolder.category)
				|| "big_file_enum".equals(itemHolder.category)) {
			itemHolder.rootView.setBackgroundResource(R.drawable.bg_list_manualcleanup);
		} else {
			itemHolder.rootView.setBackgroundResource(R.drawable.bg_opacity);
		}
		return mScanItemHolder;
	}

	/**
	 * The worker thread reads the task's results and writes the synchronized hashtables, then
	 * posts one update per category and child in order, followed by a single end message.
	 */
	private void updateCategory(final String category) {
		mScanBtn.setEnabled(false);
		new Thread() {
			public void run() {
				UpdateCategoryInfo info = getUpdateCategoryInfo(category);
				handler.sendMessage(handler.obtainMessage(
						HANDLER_WHAT_UPDATE_CATEGORY, info));

				if (OneKeyScanTask.getInstance().getScanPattern() == OneKeyScanTask.MAIN_SCAN) {
					List<String> relatedCategories = relationScanCategorys
							.get(category);
					if (relatedCategories != null) {
						for (String category : relatedCategories) {
							info = getUpdateCategoryInfo(category);
							handler.sendMessage(handler.obtainMessage(
									HANDLER_WHAT_UPDATE_CATEGORY, info));
						}
					}
				}

				handler.sendEmptyMessage(HANDLER_WHAT_UPDATE_CATEGORY_END);
			};
		}.start();
	}

	/**
	 * Three cases: a top-level category with no children uses all its results; a parent drops
	 * items whose child type is one of its children; a child keeps only its parent's items of its
	 * own type. For example, Junkfiles results of three items, one typed big_file_enum, give
	 * Junkfiles two items and big_file_enum one.
	 */
	private UpdateCategoryInfo getUpdateCategoryInfo(String category) {
		List<ScanItem> mResults = new ArrayList<ScanItem>();

		List<ScanItem> scanResults = null;
		String parentCategory = subScanCategorys.get(category);
		if (parentCategory == null) {
			scanResults = mOneKeyScanTask.getScanResult(category);
			ArrayList<String> relationCategorys = relationScanCategorys
					.get(category);
			if (relationCategorys != null && scanResults != null) {

				for (ScanItem item : scanResults) {
					if (!relationCategorys.contains(item.getChildEnumType())) {
						mResults.add(item);
					}
				}
			} else {
				mResults = scanResults;
			}
		} else {
			scanResults = mOneKeyScanTask.getScanResult(parentCategory);
			if (scanResults != null) {
				for (ScanItem item : scanResults) {
					if (category.equals(item.getChildEnumType())) {
						mResults.add(item);
					}
				}
			}
		}

		long repairCount = 0, repairSize = 0, totalCount = 0, totalSize = 0;
		// A null result list leaves every count at zero.
		if (scanResults != null) {
			long[] repairInfo;

			for (ScanItem baseScanItem : mResults) {
				repairInfo = baseScanItem.getNeedRepairInfo();
				repairCount += repairInfo[0];
				repairSize += repairInfo[1];

				// External_cache_enum items add to the repair counts but not to the totals.
				if (!"External_cache_enum".equals((baseScanItem
						.getEnumType()))) {
					totalCount += baseScanItem.getChildCount();
					totalSize += baseScanItem.getTotalSize();
				}
			}
		}
		// During repair the tables keep the scan-time values that repairEnd and the summary read.
		if (mOneKeyScanTask.getState() != OptimizationEngine.STATE_REPAIR
				&& mOneKeyScanTask.getState() != OptimizationEngine.STATE_REPAIR_FINISH) {
			repairSizeTable.put(category, Long.valueOf(repairSize));
			scanTotalCountTable.put(category, Long.valueOf(totalCount));
			scanTotalSizeTable.put(category, Long.valueOf(totalSize));
		}

		// Only counts travel to the UI thread; sizes stay in the tables.
		UpdateCategoryInfo info = new UpdateCategoryInfo();
		info.category = category;
		info.totalCount = totalCount;
		info.needRepairCount = repairCount;
		return info;
	}

	/**
	 * Creates the row if none exists yet, as on a restore before any start event. The badge shows
	 * the repair count; ResidualFiles and big_file_enum with nothing to repair get manual-cleanup
	 * styling and an empty badge. In the repair states every row is disabled and shows its state
	 * image; otherwise a positive total enables the row and attaches its click listener.
	 */
	private void updateCategoryItemView(UpdateCategoryInfo info) {
		ScanItemHolder itemHolder = mItemViewHolders.get(info.category);
		if (itemHolder == null) {
			itemHolder = categoryScanStart(info.category);
		}

		boolean isRepair = false;
		if (mOneKeyScanTask.getState() == OptimizationEngine.STATE_REPAIR
				|| mOneKeyScanTask.getState() == OptimizationEngine.STATE_REPAIR_FINISH) {
			isRepair = true;
		}

		itemHolder.mProgressBar.setVisibility(View.INVISIBLE);
		ViewUtils.setTextViewAlpha(itemHolder.itemName, 255);
		if (("ResidualFiles".equals(itemHolder.category)
				|| "big_file_enum".equals(itemHolder.category) )
				&& info.needRepairCount <= 0) {
			itemHolder.rootView.setBackgroundResource(R.drawable.bg_list_manualcleanup);
			itemHolder.itemSize
					.setBackgroundResource(R.drawable.icon_tips_manualcleanup);
			itemHolder.itemSize.setText("");
		} else {
			itemHolder.rootView.setBackgroundResource(R.drawable.bg_opacity);
			itemHolder.itemSize.setBackgroundResource(R.drawable.icon_tips);
			itemHolder.itemSize.setText("" + info.needRepairCount);
		}

		if (isRepair) {
			itemHolder.convertView.setEnabled(false);
			itemHolder.itemSize.setVisibility(View.INVISIBLE);
			itemHolder.itemStateImg.setVisibility(View.VISIBLE);
			itemHolder.arrowView.setVisibility(View.INVISIBLE);
		} else {
			// These counts gate the detail screens; cache_enum uses its repair count as its total.
			if ("ResidualFiles".equals(itemHolder.category)) {
				mResidualfileNum = info.totalCount;
			} else if ("big_file_enum".equals(itemHolder.category)) {
				mBigFileNum = info.totalCount;
			} else if("cache_enum".equals(itemHolder.category)){
				info.totalCount = info.needRepairCount;
			}

			if (info.totalCount > 0) {
				itemHolder.itemSize.setVisibility(View.VISIBLE);
				itemHolder.arrowView.setVisibility(View.VISIBLE);
				itemHolder.itemStateImg.setVisibility(View.INVISIBLE);
				itemHolder.convertView.setEnabled(true);
				itemHolder.convertView
						.setOnClickListener(new CategoryItemClickListener(
								info.category));
			} else {
				itemHolder.convertView.setEnabled(false);
				itemHolder.itemSize.setVisibility(View.INVISIBLE);
				itemHolder.arrowView.setVisibility(View.INVISIBLE);
				itemHolder.itemStateImg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * True when the summed item counts are zero, including when no category has been refreshed and
	 * the table is empty.
	 */
	private boolean isNoProblem() {
		long totalCount = 0;
		for (long mCount : scanTotalCountTable.values()) {
			totalCount += mCount;
		}

		return totalCount == 0;
	}

	/**
	 * The scan button first backs out when the pattern is neither MAIN_SCAN nor PC_SCAN, then
	 * still acts on the task state: a running scan or repair is stopped, a finished scan is either
	 * repaired or cancelled when nothing was found, and a finished repair is cancelled.
	 */
	@Override
	protected void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_btn_cancel:
			mOneKeyScanTask.repairCancel(mOneKeyScanTask.getScanPattern());
			break;
		case R.id.image_scan:
			if (mOneKeyScanTask.getScanPattern() != OneKeyScanTask.MAIN_SCAN
					&& mOneKeyScanTask.getScanPattern() != OneKeyScanTask.PC_SCAN) {
				onBack();
			}
			switch (mOneKeyScanTask.getState()) {
			case OptimizationEngine.STATE_SCAN:
			case OptimizationEngine.STATE_REPAIR:
				mOneKeyScanTask.stopScan(mOneKeyScanTask.getScanPattern());
				break;
			case OptimizationEngine.STATE_SCAN_FINISH:
				if (isNoProblem()) {
					mOneKeyScanTask.repairCancel(mOneKeyScanTask
							.getScanPattern());
				} else {
					mOneKeyScanTask
							.startRepair(mOneKeyScanTask.getScanPattern());
				}

				break;
			case OptimizationEngine.STATE_REPAIR_FINISH:
				mOneKeyScanTask.repairCancel(mOneKeyScanTask.getScanPattern());
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Views of one category row; categoryName holds a string resource id, not text.
	 */
	class ScanItemHolder {
		View convertView;
		ProgressBar mProgressBar;
		TextView itemName;
		TextView itemSize;
		ImageView itemStateImg;
		View arrowView;
		String category;
		int categoryName;
		View rootView;
	}

	/**
	 * Payload posted from the worker thread to the handler for one row.
	 */
	class UpdateCategoryInfo {
		public String category;
		public long totalCount;
		public long needRepairCount;
	}

	/**
	 * Acts only after the scan has finished. ResidualFiles and big_file_enum open the detail
	 * screen only while their counts are positive, with big_file_enum also naming its parent;
	 * other categories open the list screen with their child category list, which is null for
	 * categories without children. needUpdateCategory is set whenever the scan has finished, even
	 * when no screen opens.
	 */
	class CategoryItemClickListener implements View.OnClickListener {

		private String category;

		public CategoryItemClickListener(String category) {
			this.category = category;
		}

		@Override
		public void onClick(View v) {
			if (mOneKeyScanTask.getState() == OptimizationEngine.STATE_SCAN_FINISH) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// param3 carries the category's display name resolved from its resource id.
				intent.putExtra("param3", getString(categoryNames.get(category)));
				if ("ResidualFiles".equals(category)) {
					if (mResidualfileNum > 0) {
						intent.setClass(getActivity(),
								OneScanResultDetailActivity.class);
						intent.putExtra("param1", category);
						startActivity(intent);
					}
				} else if ("big_file_enum".equals(category)) {
					if (mBigFileNum > 0) {
						intent.setClass(getActivity(),
								OneScanResultDetailActivity.class);
						intent.putExtra("param1", category);
						intent.putExtra("param2",
								"Junkfiles");
						startActivity(intent);
					}
				} else {
					intent.setClass(getActivity(),
							OneScanResultListActivity.class);
					intent.putExtra("param1", category);
					intent.putExtra("param2",
							(Serializable) relationScanCategorys.get(category));
					startActivity(intent);
				}
				needUpdateCategory = category;
			}
		}

	}
}
