/*
 * Builds the paged "all apps" section: it inflates a category header and an apps layout, splits
 * the shared ScanItem list into AllAppsList pages, and shows them in a FreeRockViewFlow with a row
 * of page-indicator dots. Callers run startLoading, then loadingEnd, which calls addApp once apps
 * exist. addApp appends pages after the last page's end index. removeApp refreshes pages after the
 * caller has shrunk the list, and drops a trailing page left empty. mExpandLayouts is the state
 * that the adapter, the page listener and every public method share, and each structural change
 * ends with the adapter's notifyDataSetChanged, which also rebuilds the dots.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockViewFlow;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllAppsManager {

	private Context mContext;

	private Button mAppSortBtn;
	private AppAdapter mAallAppsAdapter;
	private LayoutInflater mInflater;
	private FreeRockViewFlow mAllAppsViewFlow;

	private View mAppsShapView;
	private View mAppsCategroy;
	private View mAppsLayout;
	private View mSpaceLayout;

	private TextView mAppCountView;
	private TextView mAllAppsSpaceTextView;
	private ImageView mAllAppsArrowDownView;
	private LoadingHelper mAllAppsProgressBar;
	private TextView mAllAppLayoutTip;
	private ViewGroup mAllAppsDataLayout;
	private ViewGroup mPageLayout;
	/**
	 * Pages in display order; an index here is the same as the view-flow page and the indicator
	 * child at that position.
	 */
	private List<AllAppsList> mExpandLayouts = Collections
			.synchronizedList(new ArrayList<AllAppsList>());
	/**
	 * Handed to every AllAppsList built in initPage; this class only reads its size and passes it
	 * on.
	 */
	private List<ScanItem> mAllAppDatas;

	private int mAppsListHeight = 0;
	private int maxRows = 4;
	/**
	 * Sort code given to new pages in initPage and to all pages in addApp; setCurrentSort only
	 * stores it.
	 */
	private int current_sort;

	public AllAppsManager(List<ScanItem> data, View.OnClickListener listener,
			int maxRows) {
		this.mContext = ApplicationUtil.getAppContext();
		this.mAllAppDatas = data;
		this.maxRows = maxRows;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppsCategroy = mInflater.inflate(
				R.layout.app_manager_categroy_btn_layout, null);
		mAppsLayout = mInflater.inflate(R.layout.app_manager_all_apps_layout,
				null);
		// Must run before the next lines, because initViews is what assigns mAllAppsViewFlow.
		initViews(listener);

		mAllAppsViewFlow.setPageListener(mPageListener);
		mAllAppsViewFlow.setFlow(true);
		mAallAppsAdapter = new AppAdapter();
		mAllAppsViewFlow.setAdapter(mAallAppsAdapter);
	}

	private void initViews(View.OnClickListener listener) {
		mAppsShapView = mAppsCategroy.findViewById(R.id.app_manager_shadow);
		mAppsShapView.setVisibility(View.GONE);

		TextView categroyTitleView = (TextView) mAppsCategroy
				.findViewById(R.id.view_title);
		categroyTitleView.setText(R.string.app_manager_categroy_allapps);

		mAppSortBtn = (Button) mAppsCategroy.findViewById(R.id.btn_right);
		mAppSortBtn
				.setBackgroundResource(R.drawable.app_manager_sort_selector);
		mAppSortBtn.setVisibility(View.GONE);
		mAppSortBtn.setOnClickListener(listener);
		// On tablets the sort button gets 10dp more left padding and 25dp more right padding.
		if (DeviceUtil.isTablet()) {
			mAppSortBtn.setPadding(
					mAppSortBtn.getPaddingLeft() + DeviceUtil.dip2px(10.0F),
					mAppSortBtn.getPaddingTop(),
					mAppSortBtn.getPaddingRight() + DeviceUtil.dip2px(25.0F),
					mAppSortBtn.getPaddingBottom());
		}

		mSpaceLayout = mAppsLayout.findViewById(R.id.layout_space);
		mAllAppsArrowDownView = (ImageView) mAppsLayout
				.findViewById(R.id.imageview_appmanager_allapp_arrow);

		mAllAppsProgressBar = new LoadingHelper(mAppsLayout);

		mAllAppLayoutTip = (TextView) mAppsLayout
				.findViewById(R.id.textview_nodata_tip);
		mAllAppsDataLayout = (ViewGroup) mAppsLayout
				.findViewById(R.id.layout_center);

		mAppCountView = (TextView) mAppsLayout.findViewById(R.id.view_appcount);
		mAllAppsSpaceTextView = (TextView) mAppsLayout
				.findViewById(R.id.view_space);
		mAllAppsViewFlow = (FreeRockViewFlow) mAppsLayout
				.findViewById(R.id.layout_parentflow);

		mPageLayout = (ViewGroup) mAppsLayout.findViewById(R.id.layout_page);
		// Disables the first placeholder dot until notifyDataSetChanged rebuilds the dots, one per
		// page.
		mPageLayout.getChildAt(0).setEnabled(false);
	}

	/**
	 * start loading
	 */
	public void startLoading() {
		mAllAppsProgressBar.startLoading();
		mAllAppsViewFlow.setVisibility(View.INVISIBLE);
		mPageLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * loading ending
	 */
	public void loadingEnd(boolean first) {
		// With no apps, the view flow and dots stay invisible from startLoading, and checkHasApps
		// shows the no-apps tip instead.
		mAllAppsProgressBar.stopLoading();
		if (checkHasApps()) {
			mAllAppsViewFlow.setVisibility(View.VISIBLE);
			mPageLayout.setVisibility(View.VISIBLE);
			addApp(first);
		}
	}

	/**
	 * Does not touch mAllAppDatas; it expects the item at removeIndex to be gone already and
	 * repaints the pages it affects.
	 */
	public void removeApp(int removeIndex) {
		boolean hasApp = checkHasApps();
		if (hasApp) {
			for (AllAppsList ae : mExpandLayouts) {
				ae.goneExpandLayout();
				// Only pages ending at or after removeIndex hold items that moved left, so earlier
				// pages keep their contents.
				if (removeIndex <= ae.getAppEndIndex()) {
					ae.notifyDataSetChanged();
				}
			}

			int lastindex = mExpandLayouts.size() - 1;

			if (lastindex >= 0) {
				// Removing an item shrinks the last page; once it holds nothing it is dropped.
				// Example: three pages, viewer on page 2, last page emptied, so the selection
				// moves to page 1.
				if (!mExpandLayouts.get(lastindex).hasData()) {
					boolean isendpage = false;
					int cs = mAllAppsViewFlow.getCurrentPage();
					if (cs == mAallAppsAdapter.getCount() - 1) {
						isendpage = true;
					}
					mExpandLayouts.remove(lastindex);
					if (isendpage && mExpandLayouts.size() > 0)
						mAllAppsViewFlow.setSelection(cs - 1);
					mAallAppsAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// no apps
			mExpandLayouts.clear();
			mAallAppsAdapter.notifyDataSetChanged();
		}
	}

	public void addApp(boolean firstLoading) {

		// With no pages yet, paging starts from item 0.
		if (mExpandLayouts.size() == 0) {
			List<AllAppsList> mListLayouts = new ArrayList<AllAppsList>();
			initPage(mListLayouts, 0);
			if (mListLayouts.size() > 0) {
				mExpandLayouts.addAll(mListLayouts);
			}
		} else {
			AllAppsList endListLayout = mExpandLayouts.get(mExpandLayouts
					.size() - 1);
			List<AllAppsList> mListLayouts = new ArrayList<AllAppsList>();
			// New pages continue right after the last page, so an end index of 39 makes the next
			// page start at 40.
			initPage(mListLayouts, endListLayout.getAppEndIndex() + 1);

			if (mListLayouts.size() > 0) {
				mExpandLayouts.addAll(mListLayouts);
			}
			for (AllAppsList listLayout : mExpandLayouts) {
				listLayout.setSort(current_sort);
				listLayout.loadingDataThreadCanRun();
			}
		}

		if (!checkHasApps()) {
			// no apps
			mExpandLayouts.clear();
		} else {
			int currentPage = mAllAppsViewFlow.getCurrentPage();
			// A stored page past the new page count falls back to page 0.
			currentPage = currentPage >= mExpandLayouts.size() ? 0
					: currentPage;
			if (mExpandLayouts.size() > 0) {
				mAllAppsViewFlow.setSelection(currentPage);
				// On first load the visible page starts its async fill; afterwards its load thread
				// is ended and it is simply redrawn.
				if (firstLoading) {
					mExpandLayouts.get(currentPage).asyncLoadingData();
				} else {
					mExpandLayouts.get(currentPage).loadingDataThreadEnd();
					mExpandLayouts.get(currentPage).notifyDataSetChanged();
				}
			}
		}

		mAallAppsAdapter.notifyDataSetChanged();
	}

	// Builds one page starting at startIndex, then recurses for the remaining apps
	private void initPage(List<AllAppsList> mListLayouts, int startIndex) {

		// Each recursion adds one page that takes getAppCount items and then continues from there.
		// Example: 45 items and pages reporting 20 give starts 0, 20 and 40, and the next start,
		// 60, stops the recursion.
		int tsize = mAllAppDatas.size();
		if (startIndex < tsize) {
			AllAppsList appExpandLayout = new AllAppsList(mAllAppDatas,
					maxRows, startIndex);
			appExpandLayout.setMinHeight(mAppsListHeight);
			appExpandLayout.setSort(current_sort);
			mListLayouts.add(appExpandLayout);
			initPage(mListLayouts, appExpandLayout.getAppCount() + startIndex);

		}
	}

	/**
	 * Also updates the UI. A null list counts as zero. The plural count string is used only above
	 * one app. With zero apps, the data area is hidden and the no-apps tip is shown.
	 */
	private boolean checkHasApps() {
		boolean has = false;
		int size = mAllAppDatas == null ? 0 : mAllAppDatas.size();
		String str;
		if (size > 1) {
			str = StrUtil.formatStr(R.string.install_app_counts,
					String.valueOf(size));
		} else {
			str = StrUtil.formatStr(R.string.install_app_count,
					String.valueOf(size));
		}
		mAppCountView.setText(str);

		if (size == 0) {
			mAllAppsDataLayout.setVisibility(View.GONE);
			mAllAppLayoutTip.setVisibility(View.VISIBLE);
			mAllAppLayoutTip.setText(R.string.no_apps_tip);
		} else {
			has = true;
			mAllAppsDataLayout.setVisibility(View.VISIBLE);
			mAllAppLayoutTip.setVisibility(View.GONE);
		}
		return has;
	}

	/**
	 * 
	 * @return false if an open expand layout was closed, true otherwise
	 */
	public boolean expandAppList() {
		boolean response = true;
		if (mAallAppsAdapter != null) {
			int currentPage = mAllAppsViewFlow.getCurrentPage();
			if (mExpandLayouts.size() > 0) {
				// The current flow page is used directly as an index into the page list.
				AllAppsList listLayout = mExpandLayouts.get(currentPage);
				if (listLayout.isShowExpand()) {
					// have expand view
					listLayout.animaGoneExpandLayout();
					response = false;
				}
			}
		}
		return response;
	}

	public void stopAllAppsLoadThread() {
		int len = mExpandLayouts.size();
		for (int i = 0; i < len; i++) {

			// Rechecks the size on each pass, so the loop ends early if pages are removed while it
			// runs.
			if (mExpandLayouts.size() > i) {
				AllAppsList listLayout = mExpandLayouts.get(i);
				listLayout.stopLoadingThread();
				listLayout.goneExpandLayout();
			} else {
				break;
			}
		}
	}

	/**
	 * One adapter item per page; getView returns the page's own view and ignores convertView.
	 */
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mExpandLayouts.size();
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
			View v = mExpandLayouts.get(position).getView();
			return v;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			mPageLayout.removeAllViews();

			int count = getCount();
			int currentpage = mAllAppsViewFlow.getCurrentPage();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < count; i++) {
				View item = mInflater.inflate(R.layout.page_item_layout, null);
				if (currentpage == i && count > 1) {
					item.setEnabled(true);
				} else {
					item.setEnabled(false);
				}
				mPageLayout.addView(item, params);
			}
		}
	}

	/**
	 * Reports that scrolling is not allowed.
	 */
	FreeRockViewFlow.PageListener mPageListener = new FreeRockViewFlow.PageListener() {

		@Override
		public boolean allowScoll() {
			return false;
		}

		@Override
		public void page(int page) {

			// Starts loading the newly shown page, then collapses the expand view on every page
			// and moves the active dot; the loop uses the dot count, which matches the page count
			// after notifyDataSetChanged.
			AllAppsList listLayout = mExpandLayouts.get(page);
			listLayout.asyncLoadingData();
			int count = mPageLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				mExpandLayouts.get(i).goneExpandLayout();
				View v = mPageLayout.getChildAt(i);
				if (i == page) {
					v.setEnabled(true);
				} else {
					v.setEnabled(false);
				}
			}
		}
	};

	public View getAppsCategroy() {
		return mAppsCategroy;
	}

	public View getAppsLayout() {
		return mAppsLayout;
	}

	public TextView getAllAppsSpaceTextView() {
		return mAllAppsSpaceTextView;
	}

	public ImageView getAllAppsArrowDownView() {
		return mAllAppsArrowDownView;
	}

	/**
	 * Existing pages pick up the new value only at the next addApp; pages created in initPage also
	 * get it there.
	 */
	public void setCurrentSort(int current_sort) {
		this.current_sort = current_sort;
	}

	/**
	 * Used as the minimum height of pages created afterwards in initPage.
	 */
	public void setAppsListHeight(int mAppsListHeight) {
		this.mAppsListHeight = mAppsListHeight;
	}

	public Button getAppSortBtn() {
		return mAppSortBtn;
	}

	public View getSpaceLayout() {
		return mSpaceLayout;
	}

	public View getPageLayout() {
		return mPageLayout;
	}
}
