/*
 * Lists installed apps for uninstalling in a single section, with batch selection when the device
 * reports root and a per-app details shortcut otherwise. Once the page is visible, onVisibleHook
 * starts an AppPageLoader that calls UninstallCallback, whose loadData runs scanApps. The root
 * result goes to UninstallHandler, and each accepted app goes to the loader's handler. A broadcast
 * receiver is registered in onCreateView and unregistered in onDestroy; removals reaching
 * onAppRemovedHook are dropped from apps and the button total is recomputed.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.engine.SystemAppFilter;
import com.jalnerel.mobilecare.helper.AppPageLoader;
import com.jalnerel.mobilecare.helper.AppSorter;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PageListener;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.root.command.RootUtils;
import com.jalnerel.mobilecare.storage.AppStartPrefs;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtils;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UninstallFragment extends PackageAwareFragment {

	private FreeRockMorePagesListView listView;
	private boolean visible;

	boolean cancelled = false;
	boolean selectionMode;

	/**
	 * Must match the code that UninstallHandler checks for.
	 */
	private final int msgRootStatus = 10;
	protected final int msgScanDone = 3;
	protected final int msgScanFailed = 4;
	protected final int msgScanProgress = 5;
	protected final int msgItemFound = 6;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it applies the root status
	 * sent from scanApps.
	 */
	private final Handler uiHandler = new UninstallHandler(this);


	private boolean loaded;

	AppPageLoader adapter;
	AppSorter sorter;

	ArrayList<List<AppData>> groups = new ArrayList<List<AppData>>();
	ArrayList<AppData> apps = new ArrayList<AppData>();
	private SystemAppFilter scanner;
	
	MarqueeTextView tipView;
	private boolean listReady;
	View rootView;
	Activity activity;
	View selectionBar;

	RippleButton uninstallButton;

	private IntentFilter packageFilter;
	/**
	 * Registered in onCreateView for package removals and external-app availability, and
	 * unregistered in onDestroy.
	 */
	private PackageRemovedReceiver packageRemovedReceiver = new PackageRemovedReceiver(this);
	AppStartPrefs prefs = new AppStartPrefs();
    PageListener listCallback=new UninstallCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_uninstall, container,
				false);
		if (getActivity() == null)
			return rootView;
		
		listView = rootView.findViewById(R.id.uninstall_list_view);
		uninstallButton = rootView.findViewById(R.id.uninstall_button);
    	uninstallButton.setText(StringResources.getString("uninstall"));
    	uninstallButton.setEnabled(false);
    	uninstallButton.setOnClickListener(this);
		emptyTextView = (TextView) rootView.findViewById(R.id.empty_text);
		activity = getActivity();
		emptyTextView = (TextView) rootView.findViewById(R.id.empty_text);
		loadingHelper = new LoadingIndicator(rootView);
		tipView = rootView.findViewById(R.id.header_title);
		selectionBar =  rootView.findViewById(R.id.selection_bar);
        tipView.setText(StringResources.getString("preinstall_no_root_view_top_tip"));
        // packageFilter survives view recreation, so the receiver is registered once per fragment
        // instance.
        if (packageFilter == null) {
			packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packageFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
			packageFilter.addDataScheme("package");
			getActivity().registerReceiver(packageRemovedReceiver, packageFilter);
		}
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		visible = isVisibleToUser;
		onVisibleHook();
	}

	@Override
	protected void onVisibleHook() {
		// Loads once per view lifetime; on later visibility changes only the tip view is
		// re-enabled.
		if (!this.loaded && this.visible && this.getActivity() != null) {

			if (loadingHelper == null) {
				loadingHelper = new LoadingIndicator(getActivity());
			}
			if (sorter == null) {
				sorter = new AppSorter();
			}

			if (adapter == null) {
				cancelled = false;
				// Clearing both lists before creating a new adapter keeps a reload from appending
				// to stale data.
				apps.clear();
				groups.clear();
				adapter = new AppPageLoader(getActivity(), groups, R.layout.list_item_bar, R.layout.list_order_header, listView,
						listCallback);
				adapter.startLoad();

			}

			tipView.setEnabled(true);
			tipView.setFocusable(true);

			this.loaded = true;

		} else if(tipView != null){
			tipView.setEnabled(true);
			tipView.setFocusable(true);
		}

	}

	void scanApps(Handler handler) {
		this.selectionMode = RootUtils.isDeviceRooted();
		// The message is obtained from the loader's handler but sent through uiHandler, so
		// UninstallHandler receives it with the root flag as a Boolean.
		uiHandler.sendMessage(handler.obtainMessage(msgRootStatus, Boolean.valueOf(selectionMode)));

		this.scanner = new SystemAppFilter();

		this.scanner.setSkipSystemApps(false);

		if (this.scanner.isDone()) {
			// apps becomes the sole group, which the callback's click handling relies on.
			this.groups.add(apps);

			while (!cancelled) {
				ScanItem item = this.scanner.nextItem();
				if (item == null) {
					break;
				}

				if (this.scanner.acceptItem(item)) {
					String pkgName = item.getPackageName();
					if (pkgName == null || pkgName.trim().length() == 0) {
						continue;
					}
					// A cancel seen at this point returns without sending the done code.
					if (!cancelled)
						handler.sendMessage(handler.obtainMessage(msgItemFound,
								buildAppData(item)));
					else
						return;
				}

			}
			handler.sendEmptyMessage(msgScanDone);
		}
	}

	void bindItem(View view, AppData data) {
		ImageView appOption = view.findViewById(R.id.app_option);
		// Rooted mode shows selection marks; otherwise every row shows the uninstall arrow, and
		// the batch button and bar are hidden.
		if (selectionMode) {
			selectionBar.setVisibility(View.VISIBLE);
			appOption.setVisibility(View.VISIBLE);
			if (data.isSelected) {
				appOption.setImageResource(R.drawable.ic_select_hook);
			} else {
				appOption.setImageResource(R.drawable.ic_select_un_hook);
			}

		} else {
			appOption.setVisibility(View.VISIBLE);
			uninstallButton.setVisibility(View.GONE);
			selectionBar.setVisibility(View.GONE);
			appOption.setImageResource(R.drawable.ic_uninstall_arrow);
		}
	}


	@Override
	public void onDestroyView() {
		// Stops the scan loop and lets onVisibleHook reload with the recreated view; the lists are
		// kept until onDestroy.
		this.cancelled = true;
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		this.loaded = false;

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		this.cancelled = true;
		this.loaded = false;
		getActivity().unregisterReceiver(packageRemovedReceiver);
		if (scanner != null) {
			scanner.scan();
		}
		// Lists are emptied only here, when the fragment is destroyed, not when its view is.
		if (apps != null) {
			apps.clear();
		}
		if (groups != null) {
			groups.clear();
		}
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onAppRemovedHook(String packageName) {
		Logger.logInfo("remove app");
		// Acts only once listReady is set.
		if (this.groups != null && this.listReady) {
			handlePackageRemoved(packageName);
		}
	}
	
	 private synchronized void handlePackageRemoved(String packageName) {
	    if (waitDialog != null)
	      waitDialog.dismiss();
	    int size=apps.size();
	    // Searches from the end and removes at most one entry with the package; the button total
	    // is then recomputed because the removed app may have been selected.
	    for(int i=size-1;i>=0;i--){
	    	if(apps.get(i).packageName.equals(packageName)){
	    		apps.remove(i);
	    		break;
	    	}
	    }
	    updateUninstallButton();
	    refreshList();
	    Logger.logDebug("--app remove success!"+packageName);
	  }

	@Override
	public void onClick(View view) {
		super.onClick(view);
		final int id = view.getId();
 		if (id == R.id.uninstall_button) {
			showUninstallDialog();
		}
	}

	/**
	 * Needs sorter and adapter, which only onVisibleHook creates.
	 */
	final void refreshList() {
		if (groups != null) {
			sorter.sortApps(apps);
			adapter.refresh();
		}
	}

	final void updateUninstallButton() {
		int r = 0;
		long appsSize = 0l;
		// Counts selected apps across groups and sums their APK sizes, which buildAppData set. The
		// label is rewritten for each selected app, so it ends showing the full total: two
		// selected apps of 3 MB and 2 MB give a 5 MB total.
		for (int i = 0, g = groups.size(); i < g; ++i) {
			for (AppData data : groups.get(i)){
				if(data.isSelected){
					++r;
					appsSize += data.item.getSize();
					uninstallButton.setEnabled(true);
					uninstallButton.setText(StringResources.getString("uninstall") + "(" + Formatter.formatFileSize(this.getActivity(), appsSize) + ")");
				}
			}
		}
		// With nothing selected, the button is disabled and shows only its plain label.
		if(r == 0){
			uninstallButton.setEnabled(false);
			uninstallButton.setText(StringResources.getString("uninstall"));
		}
	}


	private AppData buildAppData(ScanItem item) {
		AppData appData = new AppData();
		appData.packageName = item.getPackageName();
		appData.item = item;
		appData.icon = item.extractDrawableIcon();
		appData.appName = item.extractItemName();
		// Same size and size-text steps as AppMoveFragment, plus the version name stored in
		// installedDate for the row's version text.
		File f = new File(appData.item.getSourceDir());
		long apkSize = f.length();
        appData.item.setSize(apkSize);
		String[] a = SizeFormatter.formatSizeParts(apkSize, 0);
		if (a[0].length() == 1) {
			a = SizeFormatter.formatSizeParts(apkSize, 2);
		} else if (a[0].length() == 2) {
			a = SizeFormatter.formatSizeParts(apkSize, 1);
		}
		appData.appSize = a[0] + a[1];
		appData.installedDate = PackageUtils.getVersionName(appData.packageName);
		return appData;
	}
	

	private void showUninstallDialog(){		
		final MessageDialog mDialog=new MessageDialog(getActivity());
		mDialog.applyTheme();
		mDialog.setTitle(getLocalString("uninstall"));
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setMessage(getLocalString("app_uninstall_root_des"));
		// The confirm button gets ConfirmUninstallListener and the cancel button gets
		// DismissClickListener, each holding the fragment and the dialog.
		mDialog.setSecondButton(getLocalString("ok"), new ConfirmUninstallListener(this,mDialog));
		mDialog.setFirstButton(getLocalString("cancel"),new DismissClickListener(this,mDialog));
		mDialog.show();		
		
	}
	
	
}
