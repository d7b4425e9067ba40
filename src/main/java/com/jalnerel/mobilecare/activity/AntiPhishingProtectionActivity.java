/*
 * Screen that turns anti-phishing protection on or off and lists the browsers it covers. onCreate
 * sets up the views, subscribes to app install and removal messages, and loads the browser list on
 * a background thread. The result is copied into mData on the UI thread, and mRunnable then hides
 * the loading indicator, shows the list area only when the list is non-empty and protection is on,
 * and refreshes the adapter. Install and removal messages add or drop one entry and rerun
 * mRunnable. A toggle tap leads to a disable confirmation, an extension download prompt or the
 * payment check, depending on the stored setting and the account type.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.helper.AccountTypeHelper;
import com.jalnerel.mobilecare.helper.BrowserHelper;
import com.jalnerel.mobilecare.helper.GoogleAnalyticsHelper;
import com.jalnerel.mobilecare.helper.PaymentIntentHelper;
import com.jalnerel.mobilecare.message.SystemMessage;

import java.util.ArrayList;

public class AntiPhishingProtectionActivity extends BaseSecurityzoneActivity {

	private ArrayList<BrowserHelper.BrowserAppInfo> mData;
	private ContentAdapter mContentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.browser_protection_layout);
		initView();
		registerMessageReceiver(SystemMessage.APP_INSTALL);
		registerMessageReceiver(SystemMessage.APP_REMOVE);
		mLoadingHelper.startLoading();
		runchildThread(new Runnable() {
			@Override
			public void run() {
				// The browser lookup runs off the main thread, and the result goes back through
				// runOnUiThread because mData backs the list adapter.
				final ArrayList<BrowserHelper.BrowserAppInfo> browserProtectAppInfos = BrowserHelper.getProtectBorwsers(AntiPhishingProtectionActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clearing first keeps a repeated load from duplicating entries.
						mData.clear();
						if(!browserProtectAppInfos.isEmpty()){
							mData.addAll(browserProtectAppInfos);
						}
						mRunnable.run();
					}
				});
			}
		});
	}
    private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
    		mLoadingHelper.stopLoading();
    		// An empty list hides the open layout even when protection is enabled, overriding what
    		// refreshData set on resume.
    		if (mData == null || mData.isEmpty() || !mConfig.AntiPhishingProtectEnabled()) {
				mOpenLayout.setVisibility(View.GONE);
			}else {
				mOpenLayout.setVisibility(View.VISIBLE);
			}
    		mContentAdapter.notifyDataSetChanged();
		}};
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the screen, so the toggle, label and layouts
		// follow the stored setting, for example after the download screen closes.
		refreshData();
	}
	
	@Override
	protected void onDestroy() {
		unregisterMessageReceiver(SystemMessage.APP_INSTALL);
		unregisterMessageReceiver(SystemMessage.APP_REMOVE);
		super.onDestroy();
	}
	@Override
	public void messageOnRecv(final Intent intent) {
		String action = intent.getAction();
		if(SystemMessage.APP_INSTALL.equals(action)){
			// For both install and removal, the package name arrives in the "param1" extra.
			final String pkgName = intent.getStringExtra("param1");
			runchildThread(new Runnable() {
				@Override
				public void run() {
					// Only packages that pass the browser check and yield info are added, and the
					// list is re-sorted after each insert.
					boolean containProtectBorwser = BrowserHelper.containProtectBorwser(getBaseContext(), pkgName);
					if(containProtectBorwser){
						final BrowserHelper.BrowserAppInfo browserAppInfo = BrowserHelper.getBrowserAppInfo(getBaseContext(), pkgName);
						if(browserAppInfo != null){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mData.add(browserAppInfo);
									BrowserHelper.sortBorwserApp(mData);
									mRunnable.run();
								}
							});
						}
					} ;
				} 
			});
		}else if(SystemMessage.APP_REMOVE.equals(action)){
			String pkgName = intent.getStringExtra("param1");
			// Only the first matching entry is removed. Breaking right after the removal is needed
			// because continuing a for-each over an ArrayList after removing from it throws
			// ConcurrentModificationException.
			for(BrowserHelper.BrowserAppInfo appInfo : mData){
				if(appInfo.pkgName.equals(pkgName)){
					mData.remove(appInfo);
					runOnUiThread(mRunnable);
					break;
				}
			}
		}
	};
	@Override
	protected Object getTopTitle() {
		return R.string.anti_phishing;
	}

	@Override
	protected void initView() {
		super.initView();
		mItemNameView.setText(R.string.anti_phishing);
		mOpenDescView.setText(R.string.anti_phishing_desc_str);
		mCloseDesc1View.setText(R.string.sz_anti_phishing_disable_tip1_str);
		mCloseDesc2View.setText(R.string.sz_anti_phishing_disable_tip2_str);
		mCloseDesc3View.setText(R.string.sz_anti_phishing_disable_tip3_str);
		mItemNameView.setText(getString(R.string.anti_phishing));
		// The list and adapter are created here, before onCreate starts the background load, so
		// the load result always has a list to fill.
		mData = new ArrayList<BrowserHelper.BrowserAppInfo>();
		mContentAdapter = new ContentAdapter(this);
		mListView.setAdapter(mContentAdapter);
		mListView.setEnabled(true);
	}
	
	public void refreshData() {
		if (mConfig.AntiPhishingProtectEnabled()) {
			btnToggle.setChecked(true);
			mToggleState.setText(R.string.enabled);
			mOpenLayout.setVisibility(View.VISIBLE);
			mCloselayout.setVisibility(View.GONE);
		}else{
			btnToggle.setChecked(false);
			mToggleState.setText(R.string.disabled);
			mOpenLayout.setVisibility(View.GONE);
			mCloselayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		// btn_0 starts the payment check; a click on a view with any other id is treated as a
		// toggle tap.
		switch (v.getId()) {
		case R.id.btn_0:
			GoogleAnalyticsHelper.getInstance().sendEvent("anti_phishing_get_more");
			PaymentIntentHelper.getInstance().checkPaymentInfo();
			break;
		default:
			// When protection is on, the toggle stays checked until the user confirms the dialog,
			// which does the actual disabling.
			if (mConfig.AntiPhishingProtectEnabled()) {
				btnToggle.setChecked(true);
				switchDisableTips();
			} else if (AccountTypeHelper.getInstance().isPro()) {
				checkExtraModule();
			} else {
				btnToggle.setChecked(false);
				PaymentIntentHelper.getInstance().checkPaymentInfo();
			}
			break;
		}
	}
	
	private void checkExtraModule(){
		// If the extension needs an update, the toggle stays off, the manual-install flag is set
		// and the user is asked to download. Otherwise protection turns on at once.
		if (mConfig.extraNeedUpdate()) {
			btnToggle.setChecked(false);
			mConfig.setManualInstallExt(true);
			firstOpenProtectEnableTips();
		} else {
			openSwitch();
		}

	}
	
	private void openSwitch(){
		mConfig.setAntiPhishingProtectEnabled(true);
		btnToggle.setChecked(true);
		mToggleState.setText(R.string.enabled);
		mCloselayout.setVisibility(View.GONE);
		mOpenLayout.setVisibility(View.VISIBLE);
	}
	private void switchDisableTips(){
		FreeRockDialog freeRockDialog = new FreeRockDialog(this);
		freeRockDialog.setMessage(R.string.antiphishing_disable_alert);
		freeRockDialog.setPositiveButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
			
			@Override
			public void onClick(Button btn) {
				mConfig.setAntiPhishingProtectEnabled(false);
				btnToggle.setChecked(false);
				mToggleState.setText(R.string.disabled);
				// The layouts are swapped only when browsers are listed; with an empty list they
				// are left as they are.
				if (!(mData == null || mData.isEmpty())){
					mOpenLayout.setVisibility(View.GONE);
					mCloselayout.setVisibility(View.VISIBLE);
				}
			}
		});
		freeRockDialog.setNegativeButton(getString(R.string.cancel), null);
		freeRockDialog.setCanceledOnTouchOutside(true);
		freeRockDialog.show();
		
	}
	private void firstOpenProtectEnableTips() {
		FreeRockDialog freeRockDialog = new FreeRockDialog(this);
		freeRockDialog.setMessage(getString(R.string.anti_phishing_extra_install_tip_str));
		freeRockDialog.setPositiveButton(getString(R.string.yes), new FreeRockDialog.FreeRockDialogListener() {
			
			@Override
			public void onClick(Button btn) {
				Intent intent = new Intent(AntiPhishingProtectionActivity.this, ExtraDownloadActivity.class);
				// Opens the download screen with request code 1 and no transition animation.
				startActivityForResult(intent, 1);
				overridePendingTransition(0, 0);
			}
		});
		freeRockDialog.setNegativeButton(getString(R.string.no), new FreeRockDialog.FreeRockDialogListener() {
			
			@Override
			public void onClick(Button btn) {
				// Declining clears the manual-install flag that checkExtraModule set.
				mConfig.setManualInstallExt(false);
			}
		});
		// The dialog is not cancelable, so the user has to choose yes or no.
		freeRockDialog.setCancelable(false);
		freeRockDialog.show();
		
	}
	protected class Holder {
		public ImageView iconView;
		public ImageView arrowView;
		public TextView nameView;
		public TextView summaryView;
		public TextView countView;
	}
	class ContentAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ContentAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public BrowserHelper.BrowserAppInfo getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A row is inflated only when none is recycled, and its child views are cached in the
			// tag so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.base_function_item_layout, null);
				holder = new Holder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.imageview_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.textview_title);
				holder.summaryView = (TextView) convertView
						.findViewById(R.id.textview_summary);
				holder.countView = convertView.findViewById(R.id.textview_count);
				holder.arrowView = convertView.findViewById(R.id.arrow_right_img);
				// The row background is set once at inflation because it is the same for every
				// item.
				convertView.findViewById(R.id.item_root_layout).setBackgroundColor(getResources().getColor(R.color.deep_gray_neutral));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			BrowserHelper.BrowserAppInfo browserAppInfo = getItem(position);
			holder.nameView.setText(browserAppInfo.label);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageDrawable(browserAppInfo.icon);
			// Summary and arrow are hidden on every bind, so a recycled row never shows them.
			holder.summaryView.setVisibility(View.GONE);
			holder.arrowView.setVisibility(View.GONE);
			return convertView;
		}
	}
	/**
	 * Each call starts a new, unpooled thread.
	 */
	private void runchildThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.start();
	}
}
