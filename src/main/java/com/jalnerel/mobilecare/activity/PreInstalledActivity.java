/*
 * Lists preinstalled apps when root access is available, lets the user tick rows, and, after a
 * confirmation dialog, asks RootHelper to remove the ticked packages. onCreate registers
 * PackageReceiver and starts AbsListAsyncLoadHelper, which drives the listener: asyncLoadDatas
 * fills mDatas through loadDatas, loadingEnd sorts it, and getChildView binds and tags each row.
 * Row clicks toggle isSelected and re-check the delete button. Without root, a handler message
 * reveals a text view instead of filling the list. Removal broadcasts drop the matching entry from
 * mDatas and refresh the list, while isStop, set in onDestroy, ends any running enumeration.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.engine.PreInstalledAppEnum;
import com.jalnerel.mobilecare.helper.AppManagerHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.root.helper.RootHelper;
import com.jalnerel.mobilecare.root.helper.RootMethod;
import com.jalnerel.mobilecare.root.helper.RootUtils;
import com.jalnerel.mobilecare.util.AbsListAsyncLoadHelper;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PreInstalledActivity extends BaseActivity{

	/**
	 * Message code sent by loadDatas when root access is missing; handler only reacts to this
	 * value.
	 */
	private final int NO_ROOT_TIP =10;
	/**
	 * Read by the enumeration loop in loadDatas so scanning stops once onDestroy has run.
	 */
	private boolean isStop = false;
	private PreInstalledAppEnum mPreInstalledAppEnum;
	private IntentFilter filter;
	private Button mDelBtn;
	private LoadingHelper mLoadingHelper;
	private ListView mListView;
	private TextView mTextView;
	/**
	 * Backing list shared by the list helper, loadDatas, click toggling and the package receiver;
	 * positions passed to the listener index into it.
	 */
	private ArrayList<AppData> mDatas = new ArrayList<AppData>();
	protected AbsListAsyncLoadHelper mAbsListAsyncLoadHelper;
	private FreeRockLoadingDialog mLoadingDialog;
	private PackageReceiver mPackReceiver = new PackageReceiver();
	private AppManagerHelper mAppManagerHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.pre_installed_layout);
		mListView = findViewById(R.id.pre_installed_list_view);
		mTextView=findViewById(R.id.view_text);
		
		mDelBtn= (Button) setOnClickListener(R.id.btn_0);
		// Stays disabled until checkSelectStatus sees at least one ticked item.
		mDelBtn.setEnabled(false);
		mLoadingHelper = new LoadingHelper(this);
		mAppManagerHelper = new AppManagerHelper();
		
		// filter is null on each fresh instance, so the receiver is registered once here and
		// unregistered in onDestroy.
		if(filter==null){
			filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
			// Package broadcasts carry a package: data URI, and a filter without this scheme would
			// match none of them.
			filter.addDataScheme("package");
			registerReceiver(mPackReceiver, filter);
		}
		mAbsListAsyncLoadHelper = new AbsListAsyncLoadHelper(this, mListView,
				mDatas, R.layout.pre_installed_item,mAbsListAsyncLoadListener);
		mAbsListAsyncLoadHelper.excte();
	}
	@Override
	protected Object getTopTitle() {
			return R.string.app_pre_installed_apps;
	}
	
	@Override
	protected void onDestroy() {
		// Set first so a loadDatas loop still running sees it and stops adding to mDatas before it
		// is cleared.
		isStop = true;
		unregisterReceiver(mPackReceiver);
		if (mPreInstalledAppEnum != null) {
			mPreInstalledAppEnum.clean();
		}
		if (mDatas != null) {
			mDatas.clear();
		}
		if (mAbsListAsyncLoadHelper != null) {
			mAbsListAsyncLoadHelper.onDestroy();
		}
		super.onDestroy();
	}
	
	
	private boolean checkViewVisible(){
		return true;
	}
	
	/**
	 * Shows the check image and picks the ticked or unticked drawable from isSelected.
	 */
	private void updateItemViewChecked(View convertView, AppData info) {
		ImageView appCheck = convertView.findViewById(R.id.app_selector_item_check_box);
		if (checkViewVisible()) {
			appCheck.setVisibility(View.VISIBLE);
			if (info.isSelected) {
				appCheck.setImageResource(R.drawable.input_checkbox_select_normal);
			} else {
				appCheck.setImageResource(R.drawable.input_checkbox_unselect_normal);
			}
		} else {
			appCheck.setVisibility(View.GONE);
		}
	}
	/**
	 * Enables the delete button at the first selected item and disables it when none is found;
	 * with three items where only the second is ticked, the loop stops at the second and the
	 * button is enabled.
	 */
	private void checkSelectStatus() {
		boolean mSelected = false;
		Iterator<AppData> iterator = mDatas.iterator();
		while (iterator.hasNext()) {
			AppData data = iterator.next();
			if (data.isSelected == true) {
				mSelected = true;
				mDelBtn.setEnabled(true);
				break;
			} else {
				if (mSelected == true) {
					break;
				}
			}
		}
		if (!mSelected) {
			mDelBtn.setEnabled(false);
		}
	}
	
	AbsListAsyncLoadHelper.AbsListAsyncLoadListener mAbsListAsyncLoadListener = new AbsListAsyncLoadHelper.AbsListAsyncLoadListener() {

		public void startLoading() {
			mLoadingHelper.startLoading();
		}
		// Sorting happens only after loading ends, so every item added by loadDatas is in mDatas
		// when sortBySizeUp runs.
		public void loadingEnd() {
			mLoadingHelper.stopLoading();
			if(mAppManagerHelper!=null){
				mAppManagerHelper.sortBySizeUp(mDatas);
			}
		}
		
		public void asyncLoadDatas() {
			loadDatas();
		}
		
		@Override
		public Object asyncLoadData(int position) {
			AppData info = mDatas.get(position);
			if (info.appName != null && info.icon != null) {
				return null;
			} else {
				if (info.item == null) {
					return null;
				}
			}
			info.icon = info.item.extractDrawableIcon();
			info.appName = info.item.extractItemName();
			return info;
		}

		@Override
		public void updateItemViewData(Object obj) {
			if (obj instanceof AppData) {
				AppData info = (AppData) obj;
				// Rows are found by the package-name tag set in getChildView; a row that is no
				// longer attached gives null and is skipped.
				View view = mListView.findViewWithTag(info.packageName);
				if (view != null) {
					updateItemView(view, info);
				}
			}
		}
		@Override
		public void initItemView(View convertView) {
		}

		@Override
		public void getChildView(int position, View convertView) {
			AppData info = mDatas.get(position);
			updateItemView(convertView, info);
			// Tag lets updateItemViewData locate this row later by package name.
			convertView.setTag(info.packageName);
		}
		@Override
		public void childItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			childViewClick(parent, view, position, id);
		}
		
		private void childViewClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			AppData info = mDatas.get(position);
			// Flips the selection, then redraws only this row's check image rather than the whole
			// list.
			info.isSelected =(info.isSelected==true? false:true);
			updateItemViewChecked(convertView, info);
			checkSelectStatus();
		}

		public void updateItemView(View convertView, AppData info) {
			ImageView imageView = convertView.findViewById(R.id.view_icon);
			TextView nameView = convertView.findViewById(R.id.view_name);
			TextView summaryView =
					convertView.findViewById(R.id.app_item_size);
			if (info.icon != null) {
				imageView.setImageDrawable(info.icon);
			} else {
				imageView.setImageResource(R.drawable.appicon_default);
			}
			nameView.setText(info.appName);
			summaryView.setText(info.appSize);
			updateItemViewChecked(convertView,info);
			updateChildView(info,imageView,nameView,summaryView);

		}
	};
	private void updateChildView(AppData info, ImageView imageView,
			TextView nameView, TextView summaryView) {
	}
	/**
	 * With root, walks PreInstalledAppEnum until get returns null or isStop is set, keeping only
	 * items that pass match and have a non-blank package name. Without root, it only posts
	 * NO_ROOT_TIP so handler shows the message text.
	 */
	private void loadDatas() {
		
		if(RootUtils.isRootAccess()){
			mPreInstalledAppEnum = new PreInstalledAppEnum();
			mPreInstalledAppEnum.setOnlyThird(false);
			boolean hasApp = mPreInstalledAppEnum.init();
			if (hasApp) {
				while (!isStop) {
					ScanItem item = mPreInstalledAppEnum.get();
					if (item == null) {
						break;
					}
					if (mPreInstalledAppEnum.match(item)) {
						String pkgname = item.getPackageName();
						if (pkgname == null || pkgname.trim().length() == 0) {
							continue;
						}
						if (!isStop) {
							AppData data = scanItemToAppData(item);
							mDatas.add(data);
						} else {
							// Stopped between matching and adding, so the item is dropped and
							// loading ends.
							return;
						}
					}
				}
			}
		}else{
			handler.sendEmptyMessage(NO_ROOT_TIP);
		}
	}

	/**
	 * Size is the length of the file at the item's source dir, stored on the ScanItem and
	 * formatted into a readable string for the row; File.length gives 0 when the file does not
	 * exist.
	 */
	private AppData scanItemToAppData(ScanItem item) {
		AppData data = new AppData();
		data.packageName = item.getPackageName();
		data.item = item;
		data.icon = item.extractDrawableIcon();
		data.appName = item.extractItemName();
		File file = new File(data.item.getSourceDir());
		long length = file.length();
		data.item.setSize(length);
		data.appSize = Formatter.formatFileSize(
				ApplicationUtil.getAppContext(), length);
		return data;
	}

	@Override
	protected void viewOnClick(View v) {
		if (v.getId() == R.id.btn_0) {
			uninstallForRootDialog();
		}
	}
	
	private void uninstallForRootDialog() {
		final FreeRockDialog dialog = new FreeRockDialog(this);
		dialog.cherry();
		dialog.setTitle(getString(R.string.uninstall));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setMessage(com.jalnerel.mobilecare.R.string.app_uninstall_root_des);
		
		dialog.setPositiveButton(getString(R.string.ok),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						dialog.dismiss();
						// For each ticked item the shared loading dialog is created once and shown
						// if hidden, then RootHelper is asked to run RM_SYSTEM with the package
						// name and source path. The dialog is dismissed by PackageReceiver when a
						// removal broadcast arrives.
						Iterator<AppData> iterator=mDatas.iterator();
						while(iterator.hasNext()){
							AppData data=iterator.next();
							if(data.isSelected==true){
								if(mLoadingDialog==null){
									mLoadingDialog=new FreeRockLoadingDialog(PreInstalledActivity.this, getString(R.string.loading));
								}
								mLoadingDialog.setCancelable(true);
								if(!mLoadingDialog.isShowing()){
									mLoadingDialog.show();
								}
								RootHelper.getInstance().execMethod(RootMethod.RM_SYSTEM,
				        				data.packageName, data.item.getSourceDir());
							}
						}
						
					}
				});
		
		dialog.setNegativeButton(getString(R.string.cancel),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Receives NO_ROOT_TIP from loadDatas and makes the message text visible.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == NO_ROOT_TIP) {
				mTextView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	
	/**
	 * Reacts to PACKAGE_REMOVED by closing the loading dialog and removing that package's entry
	 * from mDatas; other registered actions are ignored.
	 */
	class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
				//关闭进度框
				if(mLoadingDialog!=null){
					mLoadingDialog.dismiss();
				}
			    // strip the "package:" prefix
			    String packageName = intent.getDataString().substring(8);
			    if ("".equals(packageName) || packageName == null) {
					return;
				}
			    // List input is blocked while the entry is removed and the adapter is notified,
			    // then enabled again.
			    mListView.setEnabled(false);
			    Iterator<AppData> iterator =mDatas.iterator();
			    while(iterator.hasNext()){
			    	AppData data=iterator.next();
			    	// Only the first entry with this package name is removed, since the loop stops
			    	// after one match.
			    	if(data.packageName.equals(packageName)){
			    		iterator.remove();
			    		break;
			    	}
				}
			    mAbsListAsyncLoadHelper.notifyDataSetChanged();
			    mListView.setEnabled(true);
			}
		}
	}
}
