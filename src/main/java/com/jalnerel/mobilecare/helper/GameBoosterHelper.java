/*
 * Runs a paged game-booster screen. The saved game list is loaded on a worker thread, sorted by
 * launch count or by name, and shown in a view flow as a first page followed by expand pages, with
 * a row of page dots kept in step by the inner adapter. Worker threads for loading, adding and
 * deleting post messages to the Handler, which builds or refreshes the pages and re-enables the
 * setting button. Registry broadcasts add cached games or remove uninstalled ones, and a popup on
 * the setting view opens the add and delete screens and switches the sort order. The constructor
 * needs the activity's views to exist, because init looks them up and uses them at once.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AppSelectorActivity;
import com.jalnerel.mobilecare.activity.GameAppDeleteActivity;
import com.jalnerel.mobilecare.activity.GameBoxActivity;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockQuickAction;
import com.jalnerel.mobilecare.customview.FreeRockViewFlow;
import com.jalnerel.mobilecare.dao.GameBoosterConfig;
import com.jalnerel.mobilecare.engine.GameItem;
import com.jalnerel.mobilecare.engine.GbEngine;
import com.jalnerel.mobilecare.message.ISystemMessageCallback;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * 游戏加速主helper
 * 
 */
public class GameBoosterHelper implements FreeRockViewFlow.PageListener,
		ISystemMessageCallback {
	/**
	 * Values for Message.what that worker threads post to the handler below; each one picks a
	 * single branch of handleMessage.
	 */
	private final int LOAD_GAME_MSG = 0;
	private final int ADD_GAME_MSG = 1;
	private final int DELETE_GAME_MSG = 2;
	/**
	 * Request codes that addIntent and deleteIntent pass to startActivityForResult.
	 */
	private final int ADD_CODE = 202;
	private final int DELETE_CODE = 203;
	private FreeRockViewFlow mViewFlow;
	private GameBoosterFirstView mGameBoosterFirstView;
	private GameBoosterAdapter mAdapter;
	/**
	 * One entry per page after the first. The adapter's page count is this size plus one, and view
	 * flow page i+1 shows element i.
	 */
	private ArrayList<GameBoosterExpandLayout> mGameBoosterExpandLayout = new ArrayList<GameBoosterExpandLayout>();
	private ImageView mSettingView;
	private Activity mActivity;
	private ViewGroup mPageLayout;
	/**
	 * True while refreshData's load thread runs. It stops a second load from starting, and the
	 * load branch of the handler clears it.
	 */
	private AtomicBoolean mLoading;
	private GameBoosterConfig gbConfig;
	private LayoutInflater mInflater;
	private GbEngine mGbEngine;
	/**
	 * Shared game list in display order. Every page reads a slice of it by index, so any add,
	 * remove or sort must be followed by a page refresh.
	 */
	private ArrayList<GameItem> mDatas = new ArrayList<GameItem>();
	private FreeRockQuickAction mQuickAction;
	/**
	 * Application context, used for the inflater, strings, colors and drawables.
	 */
	private Context ctx = ApplicationUtil.getAppContext();
	private TextView mLoadingText;
	private FreeRockDialog mDialog;
	private ShortCutHelper mShortCutHelper;
	private LoadingHelper mLoadingHelper;

	/**
	 * 处理游戏加载、添加、删除的Handler
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A completed load hides the loading indicator, sorts the list by the stored type and
			// builds every page from scratch.
			case LOAD_GAME_MSG:
				mLoadingHelper.stopLoading();
				mLoadingHelper.setLoadingTextViewVisibility(View.GONE);
				mPageLayout.setVisibility(View.VISIBLE);
				if (mDatas != null) {// 已经不为null了.
					// 排序类型 0: 根据启动次数, 1: 根据名字
					if (gbConfig.getGBBySortType() == 0) {// 根据启动次数
						Collections.sort(mDatas, new AppLaunchCountComparator());
					} else {// 根据名字
						Collections.sort(mDatas, new AppNameComparator());
					}
					// The flag is set just below, so the popup opens only when no load has ever
					// finished before.
					if (!gbConfig.isGBLoading()) { // 第一次加载时显示加入更多controller
						addShow();
					}
				}
				gbConfig.setGBLoading(); // 标识游戏已经load过
				emptyDataView();
				// The first page is built first, and expand pages then start at its app count. For
				// example, a first page holding 8 of 20 games gives initPage(8), which adds pages
				// from index 8 until all 20 are placed.
				mGameBoosterFirstView = new GameBoosterFirstView(mActivity, 0,
						mDatas, mGbEngine);
				mAdapter = new GameBoosterAdapter();
				mViewFlow.setAdapter(mAdapter);// 适配gamebooster
				initPage(mGameBoosterFirstView.getAppCount());// 首页之后的分页
				mAdapter.notifyDataSetChanged();
				mSettingView.setClickable(true);// 可编辑加速按钮了
				// Clearing the flag here, after the views are built, lets refreshData start
				// another load.
				mLoading.set(false);
				checkShortCut();
				break;
			case ADD_GAME_MSG:
				// isUpdateForAddGame refreshes the last page and reports whether it already
				// reaches the new tail. If it does not, initPage appends pages until the tail is
				// covered.
				boolean isend = isUpdateForAddGame();

				if (!isend) {
					initPage();
				}
				mAdapter.notifyDataSetChanged();
				mSettingView.setClickable(true);// 可编辑加速按钮了
				break;
			case DELETE_GAME_MSG:
				// arg1 is the index in mDatas, and obj is the Boolean that marks the last deletion
				// of a batch.
				deleteGame(msg.arg1, Boolean.valueOf(msg.obj.toString()));
				mSettingView.setClickable(true);// 可编辑加速按钮了
				emptyDataView();
				break;
			}
		}
	};

	/**
	 * 初始化
	 * 
	 * @param activity
	 * @param settingview
	 */
	public GameBoosterHelper(Activity activity, ImageView settingview) {
		mActivity = activity;
		mSettingView = settingview;
		mShortCutHelper = new ShortCutHelper();
		init();
	}

	/**
	 * Does nothing when mActivity is null. Otherwise it registers for the add and remove
	 * broadcasts, finds the views, starts the loading indicator and begins the first load.
	 */
	private void init() {
		if (mActivity != null) {
			mInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加入更多游戏才会显示加入游戏
			SystemMessage.getInstance().register(
					SystemMessage.GAME_BOX_ADD_EVENT, this);
			// 移除游戏监听
			SystemMessage.getInstance().register(SystemMessage.GAME_APP_REMOVE,
					this);
			// 杀毒时移除游戏
			SystemMessage.getInstance().register(
					SystemMessage.VIRUS_APP_REMOVE, this);
			// 用于显示游戏的viewflow
			mLoadingText = (TextView) mActivity
					.findViewById(R.id.gamebooster_loading_text);
			mViewFlow = (FreeRockViewFlow) mActivity
					.findViewById(R.id.viewflow);
			mViewFlow.setPageListener(this);// 设置页面监听, 用于设置指示器
			mLoadingHelper = new LoadingHelper(mActivity);
			mLoadingHelper.setLoadingTextView(mLoadingText);
			mLoadingHelper.startLoading();
			gbConfig = new GameBoosterConfig(); // 游戏配置
			if (!gbConfig.isGBLoading()) {// 第一次查询
				mLoadingHelper.setLoadingText(ctx
						.getString(R.string.gb_loading_text));
			}
			mPageLayout = (ViewGroup) mActivity.findViewById(R.id.layout_page);// 页面指示器layout
			// The first dot starts enabled to match page 0.
			mPageLayout.getChildAt(0).setEnabled(true);
			mLoading = new AtomicBoolean(false);// 当前是否在加载缓存的游戏
			mGbEngine = new GbEngine();
			refreshData();// 加载数据
		}
	}

	/**
	 * At most one load runs at a time, because the synchronized check-and-set on mLoading turns a
	 * call made during a load into a no-op. The worker replaces mDatas with the engine's current
	 * list and posts LOAD_GAME_MSG so that the views are built on the handler's thread.
	 */
	private synchronized void refreshData() {
		if (!mLoading.get()) { // false时表示当前还未加载，启动线程,否则正在加载中，不重复加载
			mLoading.set(true);
			new Thread() {
				@Override
				public void run() {
					mGbEngine.load(); // 加载缓存数据
					mDatas.clear();
					mDatas.addAll(mGbEngine.getCurrentGameList());
					handler.sendEmptyMessage(LOAD_GAME_MSG);
				}
			}.start();
		}
	}

	@Override
	public void page(int page) {
		// Called by the view flow when the shown page changes. It enables only the dot at that
		// index, so page 2 of 4 leaves dots 0, 1 and 3 disabled.
		int count = mPageLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mPageLayout.getChildAt(i);
			if (i == page) {
				v.setEnabled(true);
			} else {
				v.setEnabled(false);
			}

		}

	}

	@Override
	public boolean allowScoll() {
		return true;
	}

	/**
	 * 清空变量与注销监听器
	 */
	public void clearDatas() {
		// Undoes the three registrations made in init, so onRecv stops being called. It then
		// empties the list, closes the popup and clears the first page's data.
		SystemMessage.getInstance().unRegister(SystemMessage.GAME_APP_REMOVE,
				this);
		SystemMessage.getInstance().unRegister(SystemMessage.VIRUS_APP_REMOVE,
				this);
		SystemMessage.getInstance().unRegister(
				SystemMessage.GAME_BOX_ADD_EVENT, this);
		if (!mDatas.isEmpty()) {
			mDatas.clear();
		}
		if (mQuickAction != null) {
			mQuickAction.dismiss();
		}
		if (mGameBoosterFirstView != null) {
			mGameBoosterFirstView.clearDatas();
		}

	}

	@Override
	public void onRecv(Intent intent) {
		// An add event pulls newly cached games. A remove event carries the package name in extra
		// param1 and deletes the first entry that matches it.
		String action = intent.getAction();
		if (SystemMessage.GAME_BOX_ADD_EVENT.equals(action)) {
			addCacheGame();
		} else if (SystemMessage.GAME_APP_REMOVE.equals(action)
				|| SystemMessage.VIRUS_APP_REMOVE.equals(action)) {
			String packageName = intent.getStringExtra("param1");
			if ("".equals(packageName) || packageName == null) {
				// An empty or missing package name closes the whole activity instead of removing
				// an item.
				mActivity.finish();// 源包名为空，直接finish掉
				return;
			}
			int size = mDatas.size();
			for (int i = 0; i < size; i++) {
				if (packageName.equals(mDatas.get(i).getPackageName())) {
					// Passing true makes deleteGame also rebuild the first page when the removed
					// item was on it.
					deleteGame(i, true);
					break;
				}
			}
			if (SystemMessage.GAME_APP_REMOVE.equals(action)) {
				// Only an uninstall, not a virus removal, clears the add-empty flag, which makes
				// the popup's add item clickable again.
				gbConfig.setGbAddEmpty(false);
			}
			emptyDataView();
		}

	}

	/**
	 * 新添加游戏
	 * 
	 * @param list
	 *            新添加游戏的list
	 */
	public void addGame(final ArrayList<String> list) {
		// The loading indicator is hidden even when the list is empty and nothing else happens.
		mLoadingHelper.setLoadingTextViewVisibility(View.GONE);
		mLoadingHelper.stopLoading();
		if (list == null || list.size() == 0)
			return;
		// The button stays unclickable until the handler processes ADD_GAME_MSG.
		mSettingView.setClickable(false);
		new Thread() {

			public void run() {
				// Each package is appended to the end of mDatas and added to the engine, and the
				// engine is flushed to its file after every single add.
				for (String packageName : list) {
					GameItem gameItem = new GameItem(
							ScanItem.instance(packageName));
					mDatas.add(gameItem);
					mGbEngine.addGame(packageName);
					mGbEngine.flushLocalDb();// 刷新到文件
				}
				// The caller's list is emptied once all of its entries have been added.
				list.clear();
				handler.sendEmptyMessage(ADD_GAME_MSG);
			};

		}.start();
	}

	/**
	 * 将cache中新加入的游戏显示出来
	 */
	public void addCacheGame() {
		// Takes the pending package names from the game cache. Unlike addGame, these are only
		// appended to mDatas and are not added to the engine.
		final List<String> list = GameCacheHelper.getInstance()
				.getAddGameCache();
		mLoadingHelper.setLoadingTextViewVisibility(View.GONE);
		mLoadingHelper.stopLoading();
		if (list == null || list.size() == 0)
			return;
		mSettingView.setClickable(false);
		new Thread() {

			public void run() {
				for (String packageName : list) {
					GameItem gameItem = new GameItem(
							ScanItem.instance(packageName));
					mDatas.add(gameItem);
				}
				// The list obtained from the cache is emptied after it is consumed.
				list.clear();
				handler.sendEmptyMessage(ADD_GAME_MSG);
			};

		}.start();
	}

	public void deleteMultipleGame(final ArrayList<String> list) {
		mSettingView.setClickable(false);
		if (list == null) {
			return;
		}
		new Thread() {
			public void run() {
				int size = mDatas.size();
				Message msg;
				int count = 0;
				// Walks mDatas from the end, so each posted index still points at the same item
				// after the handler removes higher indices that were posted earlier. A match is
				// marked last when count equals list.size() - 1, so with 3 packages the third
				// match carries true and the scan stops there.
				for (int i = size - 1; i >= 0; i--) {
					String packageName = mDatas.get(i).getPackageName();
					if (list.contains(packageName)) {
						Logger.d("packageName:" + packageName + ",size="
								+ list.size());
						msg = new Message();
						msg.arg1 = i;// 下标
						msg.what = DELETE_GAME_MSG;
						boolean isend = false;
						if (count == list.size() - 1) {
							isend = true;
						}
						msg.obj = isend;
						handler.sendMessage(msg);
						count++;
						if (isend) {// 已找到全部要删除的游戏
							break;// 跳出，加速快点.
						}
					}
				}

				// Clears the add-empty flag, so the popup offers adding again.
				gbConfig.setGbAddEmpty(false);
			}
		}.start();
	}

	/**
	 * 删除游戏
	 * 
	 * @param index
	 *            选中下标
	 * @param isend
	 *            是否为最后一个要删除的游戏
	 */
	public void deleteGame(int index, boolean isend) {
		// Removes the game from the engine and from mDatas. Later items then shift down by one, so
		// every page whose range reaches the removed index must be redrawn.
		String packageName = mDatas.get(index).getPackageName();
		mGbEngine.deleteGame(packageName);
		if (index >= 0)// find item
		{
			mDatas.remove(index);
			if (index <= mGameBoosterFirstView.getAppEndIndex()) {// 删除位子在首页
				// The first page is rebuilt only for the last deletion of a batch, so a
				// multi-delete refreshes it once.
				if (isend) {
					mGameBoosterFirstView.updateData();// 更新首页view内容.
				}
			}
			// A page whose end index is at or after the removed index now shows shifted items.
			// Pages that lie wholly before the removed index are left untouched.
			for (GameBoosterExpandLayout ae : mGameBoosterExpandLayout) {
				if (index <= ae.getAppEndIndex()) {
					ae.notifyDataSetChanged();
				}
			}

			// Drops a trailing page that the shift has left with no data.
			updateDeleteExpandLayout();
		}
	}

	/**
	 * 比对mDatas的size与最后一页的endIndex，如果数据已全部显示返回true，否则返回false
	 */
	private boolean isUpdateForAddGame() {
		// With no expand pages, only the first page is refreshed and checked; otherwise only the
		// last expand page is. For example, with the last page ending at index 11, 12 items give
		// 11 <= 11 and true, while 13 items give false.
		int count = mGameBoosterExpandLayout.size();
		boolean isend = false;
		if (count == 0) {
			if (mGameBoosterFirstView != null) {
				mGameBoosterFirstView.updateData();
				if (mDatas.size() - 1 <= mGameBoosterFirstView.getAppEndIndex()) {
					isend = true;
				}
			}

		} else {
			GameBoosterExpandLayout expandLayout = mGameBoosterExpandLayout
					.get(count - 1);
			expandLayout.notifyDataSetChanged();
			int lastendindex = expandLayout.getAppEndIndex();
			if (mDatas.size() - 1 <= lastendindex) {
				isend = true;
			}
		}
		return isend;
	}

	/**
	 * Redraws the first page and every expand page after a re-sort, then rebuilds the adapter and
	 * the dots. Page boundaries stay as they were.
	 */
	private void updateLayout() {
		int count = mGameBoosterExpandLayout.size();
		if (count == 0) {
			mGameBoosterFirstView.updateData();
		} else {
			mGameBoosterFirstView.updateData();
			for (int i = 0; i < count; i++) {
				GameBoosterExpandLayout expandLayout = mGameBoosterExpandLayout
						.get(i);
				expandLayout.notifyDataSetChanged();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void updateDeleteExpandLayout() {
		// Only the last expand page can run empty, because deletions shift items toward the front.
		// If it has no data it is removed, and if the user was viewing it, the flow steps back one
		// page.
		int lastindex = mGameBoosterExpandLayout.size() - 1;
		if (lastindex >= 0) {
			if (!mGameBoosterExpandLayout.get(lastindex).hasData()) {
				boolean isendpage = false;
				int currentPage = mViewFlow.getCurrentPage();
				// This is checked before the removal, while getCount() still includes the page.
				if (currentPage == mAdapter.getCount() - 1) {
					isendpage = true;
				}
				mGameBoosterExpandLayout.remove(lastindex);
				mAdapter.notifyDataSetChanged();
				if (isendpage) {
					mViewFlow.setSelection(currentPage - 1);
				}

			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化除了第一页外的其余页. <br>
	 * 根据mDatas大小进行分页，
	 * 注意：GameBoosterFirstView为空时在此初始化
	 */
	private void initPage() {
		// Appends one expand page per call and recurses until the last page's end index reaches
		// mDatas.size() - 1. With no pages yet, the new page starts right after the first page's
		// end index, and the first page is created here if it is missing.
		int count = mGameBoosterExpandLayout.size();// 获取页数.
		if (count == 0) {
			if (mGameBoosterFirstView == null) {
				mGameBoosterFirstView = new GameBoosterFirstView(mActivity, 0,
						mDatas, mGbEngine);
			}
			GameBoosterExpandLayout gameboosterExpandLayout = new GameBoosterExpandLayout(
					5,
					mGameBoosterFirstView.getAppEndIndex() + 1, mDatas,
					mGbEngine, mActivity);// 扩展页，从首页之后的app开始.
			mGameBoosterExpandLayout.add(gameboosterExpandLayout);
		} else {
			int lastendindex = mGameBoosterExpandLayout.get(count - 1)
					.getAppEndIndex();// 获取最后一页的最后一个下标.
			// For example, with 20 items and a last page ending at 19, the check gives 19 <= 19
			// and returns without adding.
			if (mDatas.size() - 1 <= lastendindex) {
				return;// 已经完全分页
			} else {
				GameBoosterExpandLayout gameboosterExpandLayout = new GameBoosterExpandLayout(
						5, lastendindex + 1,
						mDatas, mGbEngine, mActivity);
				mGameBoosterExpandLayout.add(gameboosterExpandLayout);
			}
		}
		initPage();
	}

	private void initPage(int lastCount) {
		// lastCount is the number of items already placed. Each new page starts at that index, and
		// the recursion adds the page's app count, stopping once lastCount reaches totalSize. When
		// the first page already holds everything, no page is added.
		int totalSize = mDatas.size();
		if (lastCount < totalSize) {
			GameBoosterExpandLayout gameboosterExpandLayout = new GameBoosterExpandLayout(
					5, lastCount, mDatas,
					mGbEngine, mActivity);
			mGameBoosterExpandLayout.add(gameboosterExpandLayout);
			initPage(gameboosterExpandLayout.getAppCount() + lastCount);
		}
	}

	/**
	 * 检查是否显示游戏为空的提示
	 */
	private void emptyDataView() {
		// For an empty list, opens the popup with only the add item usable, hides the loading view
		// and shows the no-data text in its place.
		if (mDatas.isEmpty() || mDatas == null) {
			addShow();
			mLoadingHelper.setLoadingViewVisibility(View.INVISIBLE);
			mLoadingHelper.setLoadingText(ctx.getString(R.string.gb_no_data_text));
		}

	}

	public void addShow() {
		// Any open popup is dismissed first, so only one is shown at a time.
		if (mQuickAction != null) {
			mQuickAction.dismiss();

		}
		// A fresh inflate on every call means the enabled states match mDatas and the config at
		// that moment.
		View actionView = mInflater.inflate(R.layout.game_speeder_popu_item,
				null);
		mQuickAction = new FreeRockQuickAction(mSettingView);
		mQuickAction.setArrowVisibil(false);

		View addView = actionView.findViewById(R.id.view_addsort);
		View deleteView = actionView.findViewById(R.id.view_deletesort);
		View nameView = actionView.findViewById(R.id.view_namesort);
		View countView = actionView.findViewById(R.id.view_countsort);

		TextView addTextView = (TextView) actionView
				.findViewById(R.id.view_addsort_text);
		TextView deleteTextView = (TextView) actionView
				.findViewById(R.id.view_deletesort_text);
		TextView nameTextView = (TextView) actionView
				.findViewById(R.id.view_namesort_text);
		TextView countTextView = (TextView) actionView
				.findViewById(R.id.view_countsort_text);

		ImageView nameCheck = (ImageView) actionView
				.findViewById(R.id.view_namesort_checked);
		ImageView countCheck = (ImageView) actionView
				.findViewById(R.id.view_countsort_checked);

		ImageView addIcon = (ImageView) actionView
				.findViewById(R.id.view_addsort_icon);

		ImageView deleteIcon = (ImageView) actionView
				.findViewById(R.id.view_deletesort_icon);

		// 没有游戏时，删除与排序不能点。
		if (!mDatas.isEmpty() && mDatas != null) {
			deleteTextView.setTextColor(ctx.getResources().getColor(
					R.color.silver_gray));
			deleteIcon.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.icon_delete_white));
			nameTextView.setTextColor(ctx.getResources().getColor(
					R.color.silver_gray));
			countTextView.setTextColor(ctx.getResources().getColor(
					R.color.silver_gray));
			nameView.setEnabled(true);
			countView.setEnabled(true);
			deleteView.setEnabled(true);
			nameView.setEnabled(true);
			countView.setEnabled(true);
			// 加入选中状态
			if (gbConfig.getGBBySortType() == 0) {// 根据启动次数
				countCheck.setVisibility(View.VISIBLE);
				nameCheck.setVisibility(View.INVISIBLE);
			} else {
				nameCheck.setVisibility(View.VISIBLE);
				countCheck.setVisibility(View.INVISIBLE);
			}
		} else {// false
			deleteTextView.setTextColor(ctx.getResources().getColor(
					R.color.neutral_gray));
			deleteIcon.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.icon_delete_gray));
			nameTextView.setTextColor(ctx.getResources().getColor(
					R.color.neutral_gray));
			countTextView.setTextColor(ctx.getResources().getColor(
					R.color.neutral_gray));
			nameView.setEnabled(false);
			countView.setEnabled(false);
			deleteView.setEnabled(false);
			nameView.setEnabled(false);
			countView.setEnabled(false);
		}

		// 已没有可添加的游戏时，添加项置灰不可点
		if (gbConfig.isGbAddEmpty()) {
			addTextView.setTextColor(ctx.getResources().getColor(
					R.color.neutral_gray));
			addIcon.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.icon_add_gray));
			addView.setEnabled(false);
		} else {
			addTextView.setTextColor(ctx.getResources().getColor(
					R.color.silver_gray));
			addIcon.setImageDrawable(ctx.getResources().getDrawable(
					R.drawable.icon_add_white));
			addView.setEnabled(true);
		}
		addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickAction.dismiss();
				addIntent();
			}
		});

		deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickAction.dismiss();
				deleteIntent();
			}
		});

		nameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickAction.dismiss();
				// The stored type is also what the handler uses to sort after the next load.
				gbConfig.setGBBySortType(1);// 根据名字
				Collections.sort(mDatas, new AppNameComparator());
				updateLayout();
			}
		});

		countView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mQuickAction.dismiss();
				gbConfig.setGBBySortType(0);// 根据启动次数
				Collections.sort(mDatas, new AppLaunchCountComparator());
				updateLayout();
			}
		});

		mQuickAction.addActionView(actionView);
		mQuickAction.show();
	}

	/**
	 * 添加游戏intent
	 */
	private void addIntent() {
		// Resets the shared selector state and adds every current game as an ignore item before
		// opening the selector under ADD_CODE.
		AppSelectorIgnoreList.getInstance().clearCacheDatas();
		AppSelectorIgnoreList.getInstance().setTitle(R.string.app_selector_title);
		AppSelectorIgnoreList.getInstance().setNoChoiceTip(R.string.gb_select_add_game);
		AppSelectorIgnoreList.getInstance().setIsIgnoreSelf(true);
		AppSelectorIgnoreList.getInstance().setIsIgnoreNoLaunch(true);
		for (GameItem item : mDatas) {
			AppSelectorIgnoreList.getInstance().addIgnoreItem(item);
		}
		Intent intent = new Intent(mActivity, AppSelectorActivity.class);
		intent.putExtra("param1", "gamebooster");
		mActivity.startActivityForResult(intent, ADD_CODE);
	}

	/**
	 * 删除游戏intent
	 */
	private void deleteIntent() {
		// Sets up the same shared selector state, but hands over the whole current list through
		// setmTag instead of ignore items, then opens the delete screen under DELETE_CODE.
		AppSelectorIgnoreList.getInstance().clearCacheDatas();
		AppSelectorIgnoreList.getInstance().setTitle(R.string.app_selector_title);
		AppSelectorIgnoreList.getInstance().setNoChoiceTip(R.string.gb_select_add_game);
		AppSelectorIgnoreList.getInstance().setIsIgnoreSelf(true);
		AppSelectorIgnoreList.getInstance().setIsIgnoreNoLaunch(true);
		AppSelectorIgnoreList.getInstance().setmTag(mDatas);
		Intent intent = new Intent(mActivity, GameAppDeleteActivity.class);
		mActivity.startActivityForResult(intent, DELETE_CODE);
	}

	@SuppressLint("SimpleDateFormat")
	private void checkShortCut() {// 检查是否有创建快捷方式
		// The dialog is offered only when more than a week has passed since the stored time, and
		// either no shortcut was recorded as created or no desktop shortcut exists under the
		// current-language name.
		long currentTime = DateUtil.getTime();
		long matchTime = currentTime - gbConfig.getGameShortCutTime();// 比较用
		// 604800000L: 一周的毫秒数
		if ((!gbConfig.isGameShortCutCreated() && matchTime > 604800000L)
				|| (matchTime > 604800000L && !mShortCutHelper
						.hasShortcut(mActivity.getResources().getString(
								R.string.game_booster)))) {
			// 超过一周且(未创建过快捷方式或桌面上没有当前语言名称的快捷方式)
			gbConfig.setGameShortCutTime(currentTime);// 再次记时
			// The time is reset before the dialog opens, so a declined dialog is not offered again
			// for another week.
			createShortCutDialog();
		}

	}

	private void createShortCutDialog() {
		// OK adds a desktop shortcut that opens GameBoxActivity and then dismisses the dialog;
		// cancel only dismisses it.
		mDialog = new FreeRockDialog(mActivity,
				R.layout.gamespeeder_create_shorcut);
		View view = mDialog.getDialogContentView();

		TextView title = (TextView) view.findViewById(R.id.view_dialog_tip);
		TextView content = (TextView) view.findViewById(R.id.view_dialog_msg);
		title.setText(ctx.getString(R.string.game_booster));
		content.setText(ctx.getResources().getString(R.string.gb_create_short_cut));

		Button okBtn = (Button) view.findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShortCutHelper.addShortCutToDesktop(
						R.drawable.widget_icon_gamespeeder, mActivity
								.getResources()
								.getString(R.string.game_booster),
						GameBoxActivity.class);
				mDialog.dismiss();
			}
		});

		Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.show();
		mDialog.setCancelable(false);
	}

	public class AppNameComparator implements Comparator<GameItem> {
		@Override
		public int compare(GameItem lhs, GameItem rhs) {
			// Copies the app name into the item name before reading it. A null name counts as
			// empty, and names are trimmed and compared ignoring case, so " abc" and "ABC" sort as
			// equal.
			lhs.setAppName2ItemName();
			String ln = lhs.getItemName();
			if (ln == null) {
				ln = "";
			}
			rhs.setAppName2ItemName();
			String rn = rhs.getItemName();
			if (rn == null) {
				rn = "";
			}

			String lname = ln.trim();
			String rname = rn.trim();
			return lname.compareToIgnoreCase(rname);
		}
	}

	public class AppLaunchCountComparator implements Comparator<GameItem> {
		@Override
		public int compare(GameItem lhs, GameItem rhs) {

			// The long difference of engine launch counts is mapped to -1, 1 or 0 rather than cast
			// to int. For example, counts 9 and 4 give off 5 and a result of -1.
			long off = mGbEngine.getStartCount(lhs.extractPackageName())
					- mGbEngine.getStartCount(rhs.extractPackageName());

			// 启动次数多的排在前面
			return off > 0 ? -1 : (off < 0 ? 1 : 0);

		}
	}

	class GameBoosterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One page for the first view plus one per expand page.
			return mGameBoosterExpandLayout.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each position returns that page's own view, and convertView is never reused.
			return position == 0 ? mGameBoosterFirstView.getView()
					: mGameBoosterExpandLayout.get(position - 1).getView();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();

			// After the base notify, the dot row is rebuilt to match the new page count, with only
			// the current page's dot enabled. With 3 pages on page 1, three dots are added and
			// only the second is enabled, while a single page leaves its lone dot disabled.
			mPageLayout.removeAllViews();// 清空所有子view
			int count = getCount();
			int currentpage = mViewFlow.getCurrentPage();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 0, 0);
			for (int i = 0; i < count; i++) {// 重新创建一个子view
				View item = mInflater.inflate(R.layout.page_item_layout, null);// 目前就一个item
				if ((currentpage == i) && (count > 1)) {// 只有一页时不高亮指示器
					item.setEnabled(true);
				} else {
					item.setEnabled(false);
				}
				mPageLayout.addView(item, params);

			}

		}
	}
}
