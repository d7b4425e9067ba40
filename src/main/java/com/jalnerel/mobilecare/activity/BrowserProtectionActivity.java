/*
 * Shows the installed browsers covered by browser protection and lets the user turn that
 * protection on or off. onCreate loads the list on a worker thread, then copies it into mData on
 * the UI thread and runs mRunnable. mRunnable is the one place that stops the loading indicator,
 * decides whether the list panel is visible and refreshes ContentAdapter. App install and removal
 * messages keep mData current: an installed package is looked up off the UI thread, added and the
 * list re-sorted, and a removed package drops its entry. The toggle writes the flag to
 * SecurityZoneConfig and slides the list panel in or out, and turning protection off first asks
 * for confirmation in a dialog.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.helper.BrowserHelper;
import com.jalnerel.mobilecare.helper.BrowserHelper.BrowserAppInfo;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.SystemMessage;

import java.util.ArrayList;

public class BrowserProtectionActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Backing list read by ContentAdapter; created empty in initView, so it is non-null once
	 * onCreate has run.
	 */
	private ArrayList<BrowserAppInfo> mData;
	private RelativeLayout mAppListLayout;
	private ListView	mListView;
	private ContentAdapter mContentAdapter;
	private TextView mToggleState;
	private ToggleButton btnToggle;
	private LoadingHelper mLoadingHelper;
	
	/**
	 * Holds the persisted browser-protection flag; each visibility and toggle decision here reads
	 * it again rather than caching it.
	 */
	private SecurityZoneConfig mConfig;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.browser_protection_layout);
		// initView must run before the receivers and the loading start, because the message
		// handler and mRunnable use mData, mConfig and the views it creates.
		initView();
		registerMessageReceiver(SystemMessage.APP_INSTALL);
		registerMessageReceiver(SystemMessage.APP_REMOVE);
		mLoadingHelper.startLoading();
		runchildThread(new Runnable() {
			@Override
			public void run() {
				// The browser scan runs off the UI thread; only its result is handed back to the
				// UI thread.
				final ArrayList<BrowserAppInfo> tempdata = BrowserHelper.getProtectBorwsers(BrowserProtectionActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mData is changed here on the UI thread, where the adapter reads it; an
						// empty result leaves it empty, and mRunnable then hides the panel.
						mData.clear();
						if(!tempdata.isEmpty()){
							mData.addAll(tempdata);
						}
						mRunnable.run();
					}
				});
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		unregisterMessageReceiver(SystemMessage.APP_INSTALL);
		unregisterMessageReceiver(SystemMessage.APP_REMOVE);
		super.onDestroy();
	}
	@Override
	public void messageOnRecv(Intent intent) {
		String act = intent.getAction();
		if(SystemMessage.APP_INSTALL.equals(act)) {
			// The package name arrives in the "param1" extra.
			final String pkgName = intent.getStringExtra("param1");
			runchildThread(new Runnable() {
				@Override
				public void run() {
					// Packages that are not protected browsers, or whose info comes back null, are
					// ignored and the list is left unchanged.
					boolean containProtectBorwser = BrowserHelper.containProtectBorwser(BrowserProtectionActivity.this, pkgName);
					if(containProtectBorwser) {
						final BrowserAppInfo browserAppInfo = BrowserHelper.getBrowserAppInfo(BrowserProtectionActivity.this, pkgName);
						if(null == browserAppInfo) {
							return;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mData.add(browserAppInfo);
								// Re-sorting after each add keeps the list in sortBorwserApp's
								// order, whatever order apps are installed in.
								BrowserHelper.sortBorwserApp(mData);
								mRunnable.run();
							}
						});
					}
				}
			});
		} else if (SystemMessage.APP_REMOVE.equals(act)) {
			String pkgName = intent.getStringExtra("param1");
			// Only the first entry with a matching package is removed; the break right after
			// remove is required, because continuing the for-each over the changed ArrayList would
			// throw ConcurrentModificationException.
			for(BrowserAppInfo tempinfo : mData) {
				if(tempinfo.pkgName.equals(pkgName)) {
					mData.remove(tempinfo);
					runOnUiThread(mRunnable);
					break;
				}
			}
		}
	}
	
	/**
	 * Refresh step run after every change to mData. The panel is shown only when protection is on
	 * and at least one browser is listed: two browsers with protection off still give GONE. The
	 * adapter is notified in both cases.
	 */
	private Runnable	mRunnable = new Runnable() {
		@Override
		public void run() {
			mLoadingHelper.stopLoading();
			if(mData == null || mData.isEmpty() || !mConfig.BrowserProtectEnabled()) {
				mAppListLayout.setVisibility(View.GONE);
			} else {
				mAppListLayout.setVisibility(View.VISIBLE);
			}
			mContentAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	protected Object getTopTitle() {
		return R.string.anti_virus;
	}
	
	protected void initView() {
		mConfig = new SecurityZoneConfig();
		mData = new ArrayList<BrowserAppInfo>();
		mAppListLayout = findViewById(R.id.app_list_layout);
		mToggleState = findViewById(R.id.toggle_state);
		btnToggle = findViewById(R.id.toggle);
		btnToggle.setOnClickListener(this);
		
		mListView = findViewById(R.id.view_listView);
		mContentAdapter = new ContentAdapter(this);
		mListView.setAdapter(mContentAdapter);
		mListView.setEnabled(true);
		
		mLoadingHelper = new LoadingHelper(this);
		
		// The toggle and panel start out matching the stored flag; the panel can be made visible
		// here before any data loads, and mRunnable hides it again if the list turns out empty.
		if(mConfig.BrowserProtectEnabled()) {
			btnToggle.setChecked(true);
			mToggleState.setText(R.string.enabled);
			mAppListLayout.setVisibility(View.VISIBLE);
		} else {
			btnToggle.setChecked(false);
			mToggleState.setText(R.string.disabled);
			mAppListLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// ToggleButton flips its own checked state before this listener runs, so in the enabled
		// case it is forced back to checked until the user confirms in the dialog.
		if(mConfig.BrowserProtectEnabled()) {
			btnToggle.setChecked(true);
			browserProtectDisableTips();
		} else {
			mConfig.setBrowserProtectEnabled(true);
			btnToggle.setChecked(true);
			mToggleState.setText(R.string.enabled);
			// The panel slides in only when there is something to show; with an empty list it
			// stays hidden.
			if(mData != null && !mData.isEmpty()){
				openListViewAnimation();
			}
		}
	}
	
	/**
	 * Listener with empty callbacks, so a subclass overrides only the callbacks it needs.
	 */
	class SimpleAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
	}
	private void openListViewAnimation(){
		// The panel starts one measured panel height above its resting place and slides down to it
		// over 300 ms.
		TranslateAnimation trans = new TranslateAnimation(0, 0, -mAppListLayout.getMeasuredHeight(), 0);
		trans.setFillEnabled(true);
		trans.setDuration(300);
		mAppListLayout.setVisibility(View.VISIBLE);
		mAppListLayout.startAnimation(trans);
	}
	private void closeListViewAnimation(){
		TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -mAppListLayout.getMeasuredHeight());
		trans.setFillEnabled(true);
		trans.setDuration(300);
		// The panel stays visible during the slide so the motion can be seen; it becomes GONE only
		// in onAnimationEnd, after clearAnimation removes the finished animation.
		mAppListLayout.setVisibility(View.VISIBLE);
		trans.setAnimationListener(new SimpleAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				mAppListLayout.clearAnimation();
				mAppListLayout.setVisibility(View.GONE);
			}
		});
		mAppListLayout.startAnimation(trans);
	}
	private void browserProtectDisableTips() {
		FreeRockDialog alertDialog = new FreeRockDialog(this);
		alertDialog.setMessage(R.string.browser_protection_disable_alert);
		alertDialog.setPositiveButton(getString(R.string.ok),new FreeRockDialog.FreeRockDialogListener() {
			@Override
			public void onClick(Button btn) {
				// The flag is cleared only by the positive button; cancel or a touch outside the
				// dialog leaves protection on and the toggle checked.
				mConfig.setBrowserProtectEnabled(false);
				btnToggle.setChecked(false);
				mToggleState.setText(R.string.disabled);
				if(mData != null && !mData.isEmpty()){
					closeListViewAnimation();
				}
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel), null);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}
	
	class ContentAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		public ContentAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// With a null list the adapter reports no rows rather than failing.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public BrowserAppInfo getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a row is inflated and its views cached in a Holder tag only when
			// convertView is null.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.base_function_item_layout, null);
				holder = new Holder();
				holder.iconView = convertView.findViewById(R.id.imageview_icon);
				holder.nameView = convertView.findViewById(R.id.textview_title);
				holder.summaryView = convertView.findViewById(R.id.textview_summary);
				holder.countView = convertView.findViewById(R.id.textview_count);
				holder.arrowView = convertView.findViewById(R.id.arrow_right_img);
				convertView.findViewById(R.id.item_root_layout).setBackgroundColor(BrowserProtectionActivity.this.getResources().getColor(R.color.deep_gray_neutral));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			BrowserAppInfo info = getItem(position);
			holder.nameView.setText(info.label);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageDrawable(info.icon);
			// Summary and arrow are hidden so each row shows only the icon and the label;
			// countView is looked up but never changed.
			holder.summaryView.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.GONE);
			return convertView;
		}
	}
	protected class Holder {
		public TextView nameView;
		public TextView summaryView;
		public TextView countView;
		public ImageView iconView;
		public ImageView arrowView;
	}
	
	/**
	 * Each call starts a new plain Thread for the given work.
	 */
	private void runchildThread(Runnable run){
		new Thread(run).start();
	}
	
	
}
