/*
 * Builds a three-part function screen: a top area sized to two fifths of the screen below the top
 * bar, an optional center button row, and a bottom content area whose list is filled on a
 * background thread. onCreate sets the content view, creates the inflater and runs initView, which
 * sets up the top, center and content areas in that order. Subclasses choose layouts through the
 * get...Layout hooks, where a value above zero is a layout id and the default -1 keeps the
 * built-in views. When no content layout is given, rows come from initContentItems and each row is
 * bound by getItemView through a reused Holder.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingHelper;

import java.util.List;

public abstract class BaseFunctionActivity extends BaseActivity{
	
	protected ImageView iconImageView;
	protected ProgressBar topProgressBar;
	protected TextView topDesTextView;
	
	protected ViewGroup topLayout;
	protected ViewGroup buttonsView;
	protected ViewGroup mButtomView;
	
	protected ViewGroup mContentLayout;
	protected View topBottomLayout;
	protected LayoutInflater mLayoutInflater;
	
	protected ListView mListView;
	protected ContentAdapter mContentAdapter = new ContentAdapter();
	/**
	 * Written by the loader thread in updateContentItems and read by ContentAdapter; null until
	 * the first load finishes.
	 */
	private List<?> mContentItems;
	private LoadingHelper mLoadingHelper;
	
	/**
	 * Pixel height given to the top area by initTopLayout; 0 until then, and read later by the
	 * icon sizing listener.
	 */
	protected int topLayoutHeight = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, whose findViewById calls need the inflated layout;
		// mLayoutInflater is also set before initView because every init step inflates with it.
		setTopBarContentView(getContentView());
		mLayoutInflater = LayoutInflater.from(this);
		initView();
	}
	
	/**
	 * 加载页面
	 */
	protected void initView() {

		initTopLayout();
		initCenterLayout();
		initContentLayout();		
	}
	
	/**
	 * 加载页面
	 */
	protected int getContentView() {
		return R.layout.base_function_layout;
	}
	
	/**
	 * 初始化顶部layout
	 */
	protected void initTopLayout() {
		topLayout = findViewById(R.id.layout_function_top);
		
		int topbarh = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
		
		// Screen height left under the top bar, e.g. 1920 - 144 = 1776 pixels.
		int ch = getResources().getDisplayMetrics().heightPixels - topbarh;
		
		// Integer two fifths of that, e.g. 1776 * 2 / 5 = 710, with 710.4 truncated.
		topLayoutHeight = ch*2/5;
		ViewGroup.LayoutParams params = topLayout.getLayoutParams();
		params.height = topLayoutHeight;
		topLayout.setLayoutParams(params);
		
		if (getTopLayout() > 0) {
			// A custom top layout replaces the default children, so the default icon, progress bar
			// and text fields stay null.
			topLayout.removeAllViews();
			View topview = mLayoutInflater.inflate(getTopLayout(), null);
			ViewGroup.LayoutParams topparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			
			topLayout.addView(topview, topparams);
		} else {
			iconImageView = findViewById(R.id.image_top_icon);
			topProgressBar = findViewById(R.id.progressbar);
			topDesTextView = findViewById(R.id.textview_top);
			topBottomLayout = (ViewGroup) findViewById(R.id.layout_top_bottom);
			
			// Sized after layout because topBottomLayout's height is only known once it has been
			// measured.
			iconImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// Removed at once so the resize runs a single time; setting new layout params
					// requests another layout pass, which would call this again.
					iconImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
					int iconH = topLayoutHeight - topBottomLayout.getHeight();
					
					ViewGroup.LayoutParams iconparams = iconImageView.getLayoutParams();
					// The icon takes two thirds of the space above the bottom strip, e.g. (710 -
					// 200) * 2 / 3 = 340.
					iconparams.height = iconH*2/3;
					iconImageView.setLayoutParams(iconparams);
				}
			});
		}
	}

	/**
	 * 中间按钮布局
	 */
	protected void initCenterLayout() {
		buttonsView = findViewById(R.id.layout_function_buttons);
		if (getCenterLayout() > 0) {
			View view = mLayoutInflater.inflate(getCenterLayout(), null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonsView.addView(view, params);

		} else {
			// With no center layout the button row is removed from layout rather than left empty.
			buttonsView.setVisibility(View.GONE);
		}
	}

	/**
	 * 底部布局
	 */
	protected void initContentLayout() {
		mContentLayout = findViewById(R.id.layout_bottom_content);
		if (getContentLayout() > 0) {
			// A custom content layout replaces the default list, so initBottomLayout is skipped
			// and mListView, mButtomView and mLoadingHelper stay null; updateContentItems must not
			// be called in that case.
			mContentLayout.removeAllViews();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			mContentLayout.addView(mLayoutInflater.inflate(getContentLayout(), null), params);
		} else {
			initBottomLayout();
		}
	}
	
	protected void initBottomLayout() {
		mButtomView= findViewById(R.id.layout_function_buttom);
		mListView = findViewById(R.id.view_listView);
		if (getBottomLayout() > 0) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mButtomView.addView(mLayoutInflater.inflate(getBottomLayout(), null), params);
			mButtomView.setVisibility(View.VISIBLE);
		} else {
			mButtomView.setVisibility(View.GONE);
		}
		// The loading helper, adapter and click listener are set before the first load, since
		// updateContentItems uses the helper and notifies this adapter.
		mLoadingHelper = new LoadingHelper(this);
		mListView.setAdapter(mContentAdapter);
		mListView.setOnItemClickListener(itemClickListener);
		updateContentItems();
	}
	
	/**
	 * Can be called again to reload; each call starts a new thread and keeps the list hidden and
	 * disabled until that load completes.
	 */
	protected void updateContentItems() {
		mLoadingHelper.startLoading();
		mListView.setEnabled(false);
		mListView.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				// initContentItems() runs off the UI thread. The list stays hidden and disabled
				// until the adapter is notified on the UI thread.
				mContentItems = initContentItems();
				// Skips the UI update if the activity is closing by the time loading ends.
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mListView.setEnabled(true);
							mListView.setVisibility(View.VISIBLE);
							mLoadingHelper.stopLoading();
							mContentAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}.start();
	}
	
	protected int getTopLayout() {
		return -1;
	}
	
	protected int getContentLayout() {
		return -1;
	}

	/**
	 * 返回下部view的id
	 */
	protected int getBottomLayout() {
		return -1;
	}
	
	/**
	 * Returns the center button layout id, or a value of 0 or below to hide the row.
	 */
	abstract protected int getCenterLayout();
	
	
	protected abstract List<?> initContentItems();
	
	/**
	 * Called from ContentAdapter.getView to fill a row; the holder's views come from
	 * base_function_item_layout.
	 */
	protected abstract void getItemView(int position, View view, ViewGroup parent, Holder holder);
	
	protected abstract void itemClick(AdapterView<?> parent, View view, int position, long id);
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			BaseFunctionActivity.this.itemClick(parent, view, position, id);
		}
	};
	
	protected class Holder {
		public TextView nameView;
		public ImageView iconView;
		public TextView countView;
		public TextView summaryView;
		public ImageView arrowView;
		public ImageView mLeftTopIconView;
	}
	
	class ContentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null list, before the first load or returned by initContentItems(), shows as empty.
			return mContentItems == null? 0 : mContentItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mContentItems == null? null : mContentItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so the id passed to itemClick equals the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated and tagged only when no recycled view is given; recycled rows
			// reuse the Holder stored in their tag.
			if(convertView == null) {
				
				convertView = mLayoutInflater.inflate(R.layout.base_function_item_layout, null);
				Holder mHolder = new Holder();
				mHolder.mLeftTopIconView = convertView.findViewById(R.id.function_left_top_icon);
				mHolder.iconView = convertView.findViewById(R.id.imageview_icon);
				mHolder.nameView = convertView.findViewById(R.id.textview_title);
				mHolder.summaryView = convertView.findViewById(R.id.textview_summary);
				mHolder.countView = convertView.findViewById(R.id.textview_count);
				mHolder.arrowView= convertView.findViewById(R.id.arrow_right_img);
				convertView.setTag(mHolder);
			}
			
			Holder mHolder = (Holder) convertView.getTag();
			getItemView(position, convertView, parent, mHolder);
			return convertView;
		}
		
	}
}
