/*
 * Lists apps that can be moved between phone storage and the SD card, in a phone group and an SD
 * group, and starts the package intent for an app when it is tapped. The first time the page is
 * visible, onVisible builds an AppListController that drives the scan through the listener.
 * scanApps walks the scanner and posts each accepted app to the handler, and onItemLoaded sorts
 * the results into phoneApps or sdApps, which groups holds in that order. Package broadcasts then
 * add, remove or move entries between the two lists and redraw them. onDestroyView stops the scan
 * and clears the lists, so the next visible call reloads from scratch.
 */
package com.jalnerel.mobilecare.slidemenu.appmanager.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.scan.model.ModelItem;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.framework.helper.ContentStateHelper;
import com.jalnerel.mobilecare.framework.helper.LocalizedStrings;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.FileSizeFormatter;
import com.jalnerel.mobilecare.framework.util.IntentFactory;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.slidemenu.appmanager.scan.AppScanner;
import com.jalnerel.mobilecare.slidemenu.appmanager.adapter.AppListAdapter;
import com.jalnerel.mobilecare.slidemenu.appmanager.adapter.AppListController;
import com.jalnerel.mobilecare.slidemenu.appmanager.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * app move
 *
 */
public class AppMoveFragment extends AppManagerFragment {
	private AppListController controller;
	private AppListAdapter adapter;
	private AppScanner scanner;
	/**
	 * scanFinished holds the result of scanner.init(), not whether the scan has ended. loaded
	 * stops onVisible from starting the controller twice.
	 */
	private boolean scanFinished,visible,loaded;
	private boolean pendingMoveToSd;
	private boolean stopped = false;
	private ArrayList<List<AppInfo>> groups = new ArrayList<>();
	private ArrayList<AppInfo> phoneApps = new ArrayList<>();
	private ArrayList<AppInfo> sdApps = new ArrayList<>();
	private FreeRockMorePagesListView moreListView;
	private boolean returnedFromApp = false;
	private boolean needsRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_manager_move_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		moreListView = (FreeRockMorePagesListView) findView(view, R.id.view_listView);
		emptyText = (TextView) findView(view, R.id.view_text);
		contentStateHelper = new ContentStateHelper(view);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The base call runs onVisible before visible is updated, so it sees the old value. This
		// second call, with the new value, is the one that starts loading, and loaded keeps the
		// two calls from loading twice.
		this.visible = isVisibleToUser;
		onVisible();
	}

	@Override
	protected void onVisible() {
		if (!loaded && visible) {
			returnedFromApp = false;
			if (adapter == null) {
				adapter = new AppListAdapter();
			}
			if (controller == null) {
				stopped = false;
				controller = new AppListController(getActivity(), groups, R.layout.app_manager_move_item_layout,
						R.layout.app_manager_custom_header, moreListView, listener);
			}
			controller.start();
			// A translucent full-screen dialog covers the list until updateEmptyState dismisses it
			// at the end of the scan.
			progressDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			progressDialog.show();
			loaded = true;
		}
	}
	
	AppListController.AppListCallback listener = new AppListController.AppListCallback() {
		
		@Override
		public void onLoadingEnd() {
			contentStateHelper.hideLoading();
			
		}
		
		@Override
		public void onScanStart() {
			stopped = false;
			
		}
		
		@Override
		public void onLoadingStart() {
			contentStateHelper.showLoading();
		}
		
		@Override
		public void onEmpty() {
			updateEmptyState();
		}
		
		@Override
		public void onItemLoaded(AppInfo info) {
			// isInstallSd decides the group. SD apps also get onSdCard, which getGroupTitles and
			// bindAppItem read.
			if (info.modelItem.isInstallSd()) {
				info.onSdCard = true;
				sdApps.add(info);
			} else {
				phoneApps.add(info);
			}
		}
		
		@Override
		public void onScanComplete() {
			// An empty result only shows the tip; otherwise both lists go to the adapter, phone
			// first.
			if (updateEmptyState()) {
				return;
			}
			adapter.update(phoneApps);
			adapter.update(sdApps);
		}
    
		@Override
		public void onScan(Handler handler) {
			scanApps(handler);
		}
		
		@Override
		public String[] getGroupTitles() {
			// Each title comes from the first entry of its group, so an empty group leaves a null
			// title at its index.
			String[] titles = new String[groups.size()];
			for (int i = 0; i < groups.size(); i++) {
				List<AppInfo> list = groups.get(i);
				if (list.size() > 0) {
					if (list.get(0).onSdCard) {
						titles[i] = LocalizedStrings.getString("install_sdcard_apps");
					} else {
						titles[i] = LocalizedStrings.getString("install_phone_apps");
					}
				}
			}
			return titles;
		}
		
		@Override
		public int getGroupIndex(int position) {
			int size = groups.size();
			int acc = 0;
			for (int i = 0; i < size; i++) {
				if (position >= acc && position < acc + groups.get(i).size()) {
					return i;
				}
				acc += groups.get(i).size();
			}
			return -1;
		}
		
		@Override
		public void bindItemView(View view, AppInfo item) {
			bindAppItem(view, item);
		}
		
		@Override
		public void bindHeaderView(View view, int position) {
			view.setBackgroundColor(getResources().getColor(R.color.list_item_bg_color));
			TextView header = (TextView)view.findViewById(R.id.view_textView1);
			header.setText(getGroupTitles()[getGroupIndex(position)]);
			header.setTextColor(getResources().getColor(R.color.list_divider_text_color));

			TextView count = (TextView)view.findViewById(R.id.view_textView2);
			count.setText(String.valueOf(groups.get(getGroupIndex(position)).size()));
			count.setTextColor(getResources().getColor(R.color.list_divider_text_color));
			
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AppInfo app = null;
			int index = getGroupIndex(position);
			// Positions run straight across the groups, so the start offset of the group is
			// subtracted. With 3 phone apps, position 4 maps to sdApps index 1.
			if (index == 0) {
				app = groups.get(index).get(position);
			} else if (index == 1) {
				int size = groups.get(0).size();
				app = groups.get(index).get(position - size);
			} else if (index == 2) {
				int size = groups.get(0).size() + groups.get(1).size();
				app = groups.get(index).get(position - size);
			}
			Intent intent = IntentFactory.createPackageIntent(app.packageName);
			if (intent == null) {
				return;
			}
			pendingMoveToSd = app.onSdCard;
			returnedFromApp = true;
			startActivity(intent);
		}
		
		@Override
		public void bindSectionHeader(View view, int index, boolean once) {
			// once marks the row where the section header shows; every other row hides it.
			if (once) {
				view.findViewById(R.id.view_header).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.view_textView1)).setText(getGroupTitles()[getGroupIndex(index)]);
				((TextView)view.findViewById(R.id.view_textView2)).setText(String.valueOf(groups.get(getGroupIndex(index)).size()));
			} else {
				view.findViewById(R.id.view_header).setVisibility(View.GONE);
			}
		}
	};
	
	private void scanApps(Handler handler) {
		scanner = new AppScanner();
		// If init fails, msgFailed is posted and groups stays empty.
		scanFinished = scanner.init();
		if (!scanFinished) {
			handler.sendEmptyMessage(msgFailed);
			return;
		}
		// Groups run phone then SD, and getGroupIndex, onItemClick and refreshGroups all rely on
		// this order.
		groups.add(phoneApps);
		groups.add(sdApps);
		while (!stopped) {
			ModelItem item = scanner.next();
			// The scan ends when the scanner runs out or the hosting activity is gone or
			// finishing.
			if (item == null || getActivity() == null || getActivity().isFinishing()) {
				break;
			}
			if (scanner.accept(item)) {
				String name = item.getPackageName();
				if (name == null || name.trim().length() == 0) {
					continue;
				}
				// skip this app itself
				if (name.equals(AppContext.getContext().getPackageName())) {
					continue;
				}
				// stopped is checked again so no item is posted after onDestroyView sets it; this
				// return also skips msgFinished.
				if (stopped) {
					return;
				}
				handler.sendMessage(handler.obtainMessage(msgItem, toAppInfo(item)));
			}
		}
		handler.sendEmptyMessage(msgFinished);
	}
	
	private AppInfo toAppInfo(ModelItem item) {
		AppInfo info = new AppInfo();
		info.packageName = item.getPackageName();
		info.modelItem = item;
		info.icon = item.extractDrawableIcon();
		info.name = item.extractItemName();
		// The size is the byte length of the APK at the source dir, and File.length returns 0 if
		// the file is missing.
		long length = new File(info.modelItem.getSourceDir()).length();
		info.modelItem.setSize(length);
		// pick the number of decimals from the digit count of the whole value
		String[] pairs = FileSizeFormatter.formatSize(length, 0);
		int digitCount = pairs[0].length();
		// A one-character first part gets two decimals, two characters get one, and three or more
		// keep the zero-decimal result.
		if (digitCount == 1) {
			pairs = FileSizeFormatter.formatSize(length, 2);
		} else if (digitCount == 2) {
			pairs = FileSizeFormatter.formatSize(length, 1);
		}
		info.size = pairs[0] + pairs[1];
		return info;
	}

	private void refreshLists() {
		// The same empty check as at scan end, followed by a controller refresh so the list
		// redraws after a package change.
		if (updateEmptyState()) {
			return;
		}
		adapter.update(phoneApps);
		adapter.update(sdApps);
		controller.refresh();
	}
	
	/**
	 * 
	 * @return current status is empty
	 */
	private boolean updateEmptyState() {
		// The dialog is dismissed on every call, empty or not, since this runs once the scan has
		// ended.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (phoneApps.size() == 0 && sdApps.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getLocalizedString("no_app_can_move_tip"));
			return true;
		}
		emptyText.setVisibility(View.GONE);
		return false;
	}

	private void bindAppItem(View parent, AppInfo item) {
			ImageView icon = (ImageView)parent.findViewById(R.id.view_icon);
			TextView appName = (TextView)parent.findViewById(R.id.view_name);
			TextView size = (TextView)parent.findViewById(R.id.app_item_size);
			ImageView sdCard = (ImageView)parent.findViewById(R.id.imageview_sd2phone);
			if (item.icon != null) {
				icon.setImageDrawable(item.icon);
			} else {
				icon.setImageResource(R.mipmap.appicon_default);
			}
			if (item.onSdCard) {
				sdCard.setImageResource(R.mipmap.movephone);
			} else {
				sdCard.setImageResource(R.mipmap.movesd);
			}
			appName.setText(item.name);
			size.setText(String.format(getLocalizedString("apk_size"), item.size));
	}

	@Override
	public void onDestroyView() {
		// stopped ends the scan loop. With loaded false and controller null, onVisible builds and
		// starts a fresh controller when the view returns.
		stopped = true;
		loaded = false;
		if (controller != null) {
			controller.release();
			controller = null;
		}
		if (scanner != null) {
			scanner.release();
		}
		// The lists are cleared, not replaced, so the listener keeps pointing at the same objects,
		// and scanApps adds both to groups again.
		if (groups != null) {
			groups.clear();
		}
		if (phoneApps != null) {
			phoneApps.clear();
		}
		if (sdApps != null) {
			sdApps.clear();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPackageChanged(String packageName) {
    	// scanFinished is true only after scanner.init() succeeded, so scanner is set before
    	// addPackage calls accept.
    	if (groups != null && scanFinished) {
              movePackage(packageName);
        }
	}

	@Override
	protected void onPackageRemoved(String packageName) {
    	if (groups != null && scanFinished) {
              removePackage(packageName);
        }
	}

	@Override
	protected void onPackageAdded(String packageName) {
    	if (groups != null && scanFinished) {
              addPackage(packageName);
        }
	}

	/**
	 * Uses the same scanner.accept filter as the scan, so a new app appears only if the scan would
	 * have listed it.
	 */
	private synchronized void addPackage(String packageName) {
		ModelItem modelItem = ModelItem.instance(packageName);
		if (modelItem == null) {
			return;
		}
		if (!scanner.accept(modelItem)) {
			return;
		}
		AppInfo info = toAppInfo(modelItem);
		if (modelItem.isInstallSd()) {
			sdApps.add(info);
			info.onSdCard = true;
		} else {
			phoneApps.add(info);
		}
		refreshLists();
	}

	private void removePackage(String packageName) {
		synchronized (this) {
			refreshGroups();
			int groupCount = groups.size();
			for ( int i = 0; i < groupCount; i++ ) {
				List<AppInfo> group = groups.get(i);
				boolean points = false;
				// The loop breaks right after remove so the for-each iterator never steps over a
				// changed list, which would throw ConcurrentModificationException. Only the first
				// match is removed.
				for (AppInfo info : group) {
					if (info.packageName.equals(packageName)) {
						group.remove(info);
						points = true;
						break;
					}
				}
				if ( points ) {
					break;
				}
			}
			refreshLists();
		}
	}

	private synchronized void movePackage(String packageName) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		refreshGroups();
		boolean changed = false;
		// Phone apps are checked first: a match there moves to SD, otherwise an SD match moves
		// back to phone. No match leaves the lists and the view untouched.
		int index = indexOfPackage(packageName, phoneApps);
		if (index >= 0 && index < phoneApps.size()) {
			AppInfo info = phoneApps.remove(index);
			info.modelItem.setInstallSd(true);
			info.onSdCard = true;
			sdApps.add(info);
			changed = true;
		} else {
			index = indexOfPackage(packageName, sdApps);
			if (index >= 0 && index < sdApps.size()) {
				AppInfo info = sdApps.remove(index);
				info.modelItem.setInstallSd(false);
				info.onSdCard = false;
				phoneApps.add(info);
				changed = true;
			}
		}
		if (changed) {
			refreshLists();
		}
		Logger.log("----app is move :"+packageName);
	}

	private int indexOfPackage(String packageName, List<AppInfo> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// The current size is checked again at each step, so a list that has shrunk since size
			// was read is never indexed past its end.
			if (i < list.size()) {
				if (packageName.equals(list.get(i).modelItem.getPackageName())) {
					return i;
				}
			}
		}
		return -1;
	}

	private void refreshGroups() {
		// groups is rebuilt as phone then SD only while needsRefresh is set; otherwise it stays as
		// the scan built it.
		if (needsRefresh) {
			groups.clear();
			groups.add(phoneApps);
			groups.add(sdApps);
		}
	}
}
